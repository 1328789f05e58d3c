/*
 * Shows one image in a zoomable PhotoView, loaded through Universal Image Loader from the photoUrl
 * extra. When the caller passes flag 1, the path is run through FileUtil.getFormatFilePath and a
 * delete icon appears. Confirming the delete dialog returns result code 20 with a true delete
 * extra and closes the screen, so the caller decides what to remove. The back icon only finishes,
 * setting no result.
 */
package com.example.zx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Utils.FileUtil;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class PhotoBrowerActivity extends Activity {

    private PhotoView photoView;
    private ImageView deletePhoto;
    private ImageView back;
    //为1时显示删除按钮
    private int flag;
    //要显示的图片地址
    private String photoUrl;
    /**
     * The loader is the process-wide singleton, so its memory and disk caches are shared with
     * other screens.
     */
    private ImageLoader mImageLoader=ImageLoader.getInstance();
    private DisplayImageOptions mOptions=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_brower);
        deletePhoto = (ImageView) findViewById(R.id.id_photo_delete);
        back = (ImageView) findViewById(R.id.id_title_back);
        photoView = (PhotoView) findViewById(R.id.id_photo);
        flag=getIntent().getIntExtra("flag", 0);
        // An empty URI or a failed load both show the default book drawable; successful images are
        // cached in memory and on disk.
        mOptions=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_book_default)
                .showImageOnFail(R.drawable.ic_book_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Any flag other than 1, including the default 0 when the extra is absent, uses the URL
        // unchanged and hides delete.
        if (flag==1){
            deletePhoto.setVisibility(View.VISIBLE);
            photoUrl=FileUtil.getFormatFilePath(getIntent().getStringExtra("photoUrl"));

        }else {
            photoUrl=getIntent().getStringExtra("photoUrl");

            deletePhoto.setVisibility(View.GONE);

        }
        LogUtils.d(photoUrl);
        mImageLoader.displayImage(photoUrl,photoView,mOptions,null);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeleteDialog();


            }
        });
    }


    /**
     * Shows a custom delete layout in a dialog set to 80 percent of the screen width. Only the OK
     * button reports back to the caller.
     */
    protected void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is shown first so that its window exists; the custom view and width are then
        // applied to it.
        final AlertDialog dialog = builder.show();
        View dialogView = View.inflate(PhotoBrowerActivity.this, R.layout.dialog_delete, null);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = window.getAttributes();
        // For a 1080-pixel-wide display this gives 864 pixels.
        p.width = (int) (d.getWidth() * 0.8);
         window.setAttributes(p);
        TextView deleteOK= (TextView) dialogView.findViewById(R.id.id_delete_ok);
        TextView deleteCancle= (TextView) dialogView.findViewById(R.id.id_delete_cancel);
        deleteOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("delete", true);
                // The caller receives result code 20 and the delete extra set to true in
                // onActivityResult.
                PhotoBrowerActivity.this.setResult(20,intent);
                PhotoBrowerActivity.this.finish();
            }
        });
        deleteCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
