/*
 * Shows a grid of photos picked from local files, decoding each one from disk on every getView
 * call. Images are shrunk at decode time and then rotated by the orientation read from the file.
 * An entry that reports isNull() shows the empty-photo placeholder instead. View reuse follows the
 * usual tag-held holder pattern.
 */
package com.belmenex.yellowhat.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.FileUtil;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.find.unit.Photo;

import java.util.List;

public class PhotoAdapter  extends BaseAdapter {
    private Context context;
    private List<Photo> list;

    public PhotoAdapter(Context context, List<Photo> list){
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewUnit viewUnit = null;
        // Only a new row is inflated. A recycled row gets its holder back from the tag.
        if(view == null){
            viewUnit =  new ViewUnit();
            view = LayoutInflater.from(context).inflate(R.layout.item_headview, null);
            viewUnit.head_iv = (ImageView) view.findViewById(R.id.head_iv);
            view.setTag(viewUnit);
        }else{
            viewUnit = (ViewUnit) view.getTag();

        }
        Photo photo = list.get(position);
        LogUtil.e("isNull##########"+photo.getLocadPathUrl());
        // Entries that report isNull() have no file to decode and fall to the placeholder branch.
        if(!photo.isNull()) {
            // The rotation is read from the file before decoding, so the bitmap can be turned
            // upright afterwards.
            final int degree = FileUtil.readPictureDegree( photo.getLocadPathUrl() );
            BitmapFactory.Options opts=new BitmapFactory.Options();
            // A sample size of 4 keeps every fourth pixel in each direction, so a 4000x3000 photo
            // decodes to 1000x750, one sixteenth of the pixels.
            opts.inSampleSize=4;// decode at a reduced size
            Bitmap cbitmap= BitmapFactory.decodeFile(photo.getLocadPathUrl(), opts);
            Bitmap newbitmap = FileUtil.rotaingImageView(degree, cbitmap);
            viewUnit.head_iv.setImageBitmap(newbitmap);
        }else{
            // The bitmap is cleared first so a reused row does not show the previous photo over
            // the placeholder background.
            viewUnit.head_iv.setImageBitmap(null);
            viewUnit.head_iv.setBackgroundResource(R.mipmap.addimg_empty_photo);
        }
        return view;
    }

    class ViewUnit{
        private ImageView head_iv;
    }
}
