package com.belmenex.yellowhat.home.unit;

import com.belmenex.yellowhat.main.unit.Entity;
import java.util.List;

/**
 * Public-welfare item (safety goods) or safety project. The list, the welfare detail, the
 * donation pages and the safety project detail all read it.
 */
public class PublicWelfare extends Entity {
	private String _id;
	/**
	 * 0 is a donation project; only then the detail page offers a donation.
	 */
	private int goodsType;
	/**
	 * Index into R.array.publicwelfare.
	 */
	private int goodsStyle;
	private String title;
	private String subTitle;
	private String unitName;
	private String thumbnailUrl;
	private String target;
	private String object;
	private String standardInfo;
	/**
	 * HTML body of a welfare item.
	 */
	private String goods_detail;
	/**
	 * HTML body of a safety project.
	 */
	private String detail;
	private List<String> bannerUrl;
	private List<String> imagesUrl;
	/**
	 * Whether the school has opened this safety project.
	 */
	private boolean schoolState;
	/**
	 * Time the school opened the project, in milliseconds.
	 */
	private Long schoolTime;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public int getGoodsStyle() {
		return goodsStyle;
	}

	public void setGoodsStyle(int goodsStyle) {
		this.goodsStyle = goodsStyle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getStandardInfo() {
		return standardInfo;
	}

	public void setStandardInfo(String standardInfo) {
		this.standardInfo = standardInfo;
	}

	public String getGoods_detail() {
		return goods_detail;
	}

	public void setGoods_detail(String goods_detail) {
		this.goods_detail = goods_detail;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public List<String> getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(List<String> bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public List<String> getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(List<String> imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

	public boolean isSchoolState() {
		return schoolState;
	}

	public void setSchoolState(boolean schoolState) {
		this.schoolState = schoolState;
	}

	public Long getSchoolTime() {
		return schoolTime;
	}

	public void setSchoolTime(Long schoolTime) {
		this.schoolTime = schoolTime;
	}
}
