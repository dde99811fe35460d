// Stand-in for the PictureSelector gallery picker, whose picking screen can't be had here:
// opening the picker hands back at once, through the callback, the device's files of the
// configured type (newest first) found now under the public Pictures and DCIM folders, up to the
// configured maximum count; with nothing to hand back there is no
// callback, as when the user leaves the picker. The preview opens an image in the system viewer.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureConfig {

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    private static PictureConfig pictureConfig = new PictureConfig();

    private FunctionConfig config = new FunctionConfig();

    public static void init(FunctionConfig config) {
        pictureConfig.config = config;
    }

    public static PictureConfig getPictureConfig() {
        return pictureConfig;
    }

    public void openPhoto(Context context, OnSelectResultCallback callback) {
        List<LocalMedia> result = new ArrayList<>();
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            if (result.size() >= config.maxSelectNum) {
                break;
            }
            result.add(new LocalMedia(file.getPath(), config.type));
        }
        if (!result.isEmpty()) {
            callback.onSelectSuccess(result);
        }
    }

    public void externalPicturePreview(Context context, int position, List<LocalMedia> medias) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(medias.get(position).getPath())), "image/*");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no viewer on the device: nothing to preview with
        }
    }

    /** Adds the files under dir, at any depth, whose type is the configured one. */
    private void collect(File dir, List<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        String wanted = config.type == 2 ? "video/" : "image/";
        for (File child : children) {
            String mime = URLConnection.guessContentTypeFromName(child.getName());
            if (child.isDirectory()) {
                collect(child, files);
            } else if (mime != null && mime.startsWith(wanted)) {
                files.add(child);
            }
        }
    }
}
