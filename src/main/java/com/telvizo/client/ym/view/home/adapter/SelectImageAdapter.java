/*
 * Backs a grid of photo tiles: each entry is a local image path shown as a square thumbnail with a
 * remove button, and a trailing null entry is drawn as an add tile. addImage uploads a file
 * through FileHelper and, when the upload reports back, inserts the path ahead of that tail and
 * redraws. removeImage drops an entry and passes the same position to the owning activity.
 * getImages strips the add tile before handing the list out.
 */
package com.telvizo.client.ym.view.home.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.MFile;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.FileHelper;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.StringUtils;
import com.telvizo.client.ym.view.home.activity.ReleaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectImageAdapter extends BaseAdapter {

    private final ReleaseActivity mContext;
    /**
     * Most tiles shown at once; when photos fill it, the trailing add tile falls outside the count
     * and is hidden.
     */
    private final int max;
    private List<String> images;

    public SelectImageAdapter(ReleaseActivity context, int max) {

        this.mContext = context;
        this.max = max;
        this.images = new ArrayList<String>();
        this.images.add(null);
    }

    @Override
    public int getCount() {
        if (images == null || images.size() == 0) return 0;
        // Example with max 9: eight photos plus the null tile give 9 rows with the add tile
        // visible; nine photos plus the null give 10 entries but 9 rows, so the add tile is cut
        // off.
        if (images.size() == max || images.size() > max) {
            return max;
        }
        return images.size();
    }

    @Override
    public String getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View itemview;

        if (convertView != null) {
            itemview = convertView;
        } else {
            itemview = View.inflate(mContext, R.layout.ym_add_img_item, null);
        }

        final String file = getItem(position);
        final ImageView imageView = (ImageView) itemview.findViewById(R.id.iv_iop_pic);
        View removeView = itemview.findViewById(R.id.iv_yiop_remove);

        // A null entry is the add tile, which has nothing to remove.
        if (file == null) {
            imageView.setImageResource(R.drawable.ic_add_img);
            removeView.setVisibility(View.GONE);

        } else {
            removeView.setVisibility(View.VISIBLE);
            setPreviewImage(file, ImageSize.Thumbs, imageView, -1, null);
        }

        // Listeners are set again on every bind, so a reused view acts on the position it now
        // shows.
        removeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!ClickHelperUtils.isFastClick()){
                    removeImage(position);
                }
            }
        });

        // Any tile, photo or add tile, opens the upload dialog; isFastClick drops rapid repeat
        // taps.
        itemview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!ClickHelperUtils.isFastClick()){
                    SelectImageAdapter.this.mContext.uploadDialog();
                }
            }
        });

        return itemview;
    }

    /**
     * The activity receives the index the entry had before removal, then all tiles are redrawn.
     */
    public void removeImage(int position) {
        images.remove(position);
        mContext.onRemovedPic(position);
        notifyDataSetChanged();
    }

    public SelectImageAdapter addImage(File file, final AddPhotoCallback callback) {
        // Missing or empty files are ignored, and a path already present in lower case is skipped;
        // either way the adapter is returned for chaining.
        if (file != null && file.exists() && file.length() != 0) {
            String lowerCasePath = file.getPath().toLowerCase();
            if (!images.contains(lowerCasePath)) {
                try {
                    FileHelper.upload(file, null, new FileHelper.Callback() {

                        @Override
                        public void onPost(MFile mfile) {
                            // A null MFile means the upload failed: a toast is shown and the list
                            // is left untouched.
                            if(mfile == null){
                                Toast.makeText(mContext,"添加失败",Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext,"添加成功",Toast.LENGTH_LONG).show();
                                String path = mfile.getAbsolutePath();
                                // The callback gets the uploaded file's ID, while the tiles keep
                                // the file's absolute path for previews.
                                callback.callback(mfile.getFileID());

                                // Inserting at size-1 keeps the add tile last, e.g. [a, null]
                                // becomes [a, b, null]; an empty list, as getImages can leave,
                                // takes the path at index 0.
                                if (images.size() - 1 < 0) {
                                    images.add(images.size(), path);
                                } else {
                                    images.add(images.size() - 1, path);
                                }
                                notifyDataSetChanged();
                            }
                        }
                    },mContext,"");
                } catch (Exception ex){
                    // Failures while starting the upload are only logged; the list stays as it
                    // was.
                    ex.printStackTrace();
                }
            }
        }

        return this;
    }

    /**
     * Removes the first null from the adapter's own list and returns that same list object, so the
     * add tile is gone from the grid afterwards.
     */
    public List<String> getImages() {
        images.remove(null);
        return images;
    }

    public static interface AddPhotoCallback {
        void callback(String image_uri);
    }

    public void setPreviewImage(String imageID, ImageSize imageType, ImageView imgView,
                                int defaultResourceID, BaseAdapter adapter) {
        setImage(imageID, imageType == null ? ImageSize.PostSingle : imageType, imgView,
                defaultResourceID, adapter);
    }

    public void setImage(String filePath, ImageSize imageSize, ImageView imgView,
                                   int defaultResourceID, BaseAdapter adapter) {
        if (StringUtils.isEmpty(filePath)) {
            if (imgView != null)
                FileHelper.setDefaultImage(imgView, defaultResourceID);
        }else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, without pixel data, to work out the
            // scale.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            final float height = options.outHeight;
            final float width = options.outWidth;
            final int squareSize = mContext.getWindowManager().getDefaultDisplay().getWidth() / 3;
            float scale;
            // Scaling by the shorter side makes that side exactly squareSize: a 1080-pixel-wide
            // display gives 360, and a 4000×3000 photo scales by 360/3000 = 0.12 to 480×360.
            if (width < height) {
                scale = squareSize / width;
            } else {
                scale = squareSize / height;
            }

            Bitmap bitmap = small(BitmapFactory.decodeFile(filePath), scale);
            // Crops a squareSize square from the top-left corner, so the 480×360 example keeps its
            // left 360 columns.
            Bitmap bitamp = Bitmap.createBitmap(bitmap, 0, 0, squareSize, squareSize);
            bitmap.recycle();
            if (filePath != null) {
                if (imgView != null)
                    imgView.setImageBitmap(bitamp);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                if (imgView != null)
                    FileHelper.setDefaultImage(imgView, defaultResourceID);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Scales the whole bitmap by the same factor on both axes, with filtering, into a new bitmap.
     */
    private static Bitmap small(Bitmap bitmap, float scale) {
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, true);
    }
}
