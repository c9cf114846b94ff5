/*
 * Fills item_teacher list rows with each contact's name and avatar. Inflated rows are reused
 * through a holder stored in the view's tag. The subject icon in the layout is hidden on every
 * bind.
 */
package com.belmenex.yellowhat.find.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.find.unit.Contact;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContactAdapter  extends BaseAdapter {
	private Context context;
	private List<Contact> list;
	private String[] subjects;
	public ContactAdapter(Context context,  List<Contact> list){
		this.context = context;
		this.list = list;
		subjects = context.getResources().getStringArray(R.array.subject);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewUnit viewUnit = null;
		// Only a new row is inflated and has its views looked up. A recycled row gets its holder
		// back from the tag.
		if(view == null){
			viewUnit =  new ViewUnit();
			view = LayoutInflater.from(context).inflate(R.layout.item_teacher, null);
			viewUnit.name_tv = (TextView) view.findViewById(R.id.name_tv);
			viewUnit.head_iv = (SimpleDraweeView) view.findViewById(R.id.head_iv);
			viewUnit.subject_tv = (ImageView) view.findViewById(R.id.subject_tv);
			view.setTag(viewUnit);
		}else{
			viewUnit = (ViewUnit) view.getTag();

		}
		Contact item = list.get(position);
		// Hidden on every bind, so a reused row never shows the icon.
		viewUnit.subject_tv.setVisibility(View.GONE);
		viewUnit.name_tv.setText(item.getTruename());
		// An empty URL clears the image so a reused row does not keep the previous contact's
		// avatar.
		if(!StrUtils.isNull(item.getHeadimgurl())) {
			Uri uri = Uri.parse(item.getHeadimgurl());
			viewUnit.head_iv.setImageURI(uri);
		}else{
			viewUnit.head_iv.setImageURI((Uri) null);
		}
		return view;
	}

	class ViewUnit{
		private  TextView name_tv;
		private SimpleDraweeView head_iv;
		private ImageView subject_tv;
	}
}
