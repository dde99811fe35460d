/*
 * Shows a picture detail page. init() hides the action buttons, shows a progress dialog and posts
 * the intent's "id" to the detail endpoint. A successful response decides whether the buttons are
 * visible, loads the detail URL and records collectStatus, which drives the collect icon. Collect
 * clicks post to a save or delete endpoint chosen by collectStatus and flip it on success. Share
 * clicks use the stored response and do nothing until it arrives.
 */
package com.quaviza.android.doubang.web;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.CollectionImageRequest;
import com.quaviza.android.doubang.request.VideoDetailRequest;
import com.quaviza.android.doubang.response.BaseResponse;
import com.quaviza.android.doubang.response.MyVideoResponse;
import com.quaviza.android.doubang.response.PictureDetailResponse;
import com.quaviza.android.doubang.utils.ShareType;
import com.quaviza.android.doubang.utils.ShareUtil;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.umeng.socialize.UMShareAPI;

/**
 * 图文详情
 */
public class ImageDetailActivity extends BaseWebViewActivity {
    /**
     * Shown in init and dismissed on both the success and failure paths of the detail request.
     */
    private ProcessDialog mProgressDialog;
    /**
     * Picture id from the intent, reused later for collect clicks.
     */
    private String id;

    @Override
    public String setTitle() {
        return "图文详情";
    }

    @Override
    public void init() {
        // Buttons start hidden and are revealed only if the detail response allows it.
        setGone();
        mProgressDialog = new ProcessDialog();
        mProgressDialog.showRoundProcessDialog(ImageDetailActivity.this);
        id = getIntent().getStringExtra("id");
        getPictureDetail(id);
    }


    /**
     * Last parsed detail response; stays null until a response is parsed, which onShareListener
     * checks.
     */
    PictureDetailResponse pictureDetailResponse;

    /**
     * 获取图文详情
     * @param pictureId 图文id
     */
    public void getPictureDetail(String pictureId) {
        StringBuffer url = new StringBuffer();
        url.append("https://api.app-host.example/");
        url.append("picture/findPictureById");
        VideoDetailRequest request = new VideoDetailRequest();
        // The user id is set only when logged in; otherwise only the picture id is filled in.
        if (QuaviZaApplication.isLogin()) {
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        request.setId(pictureId);
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // Dismissed before parsing so the dialog closes even if parsing throws.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Any exception while parsing or reading fields, such as a missing picture object,
                // ends in the busy-network toast.
                try {
                    Log.e("msg", result);
                    pictureDetailResponse = gson.fromJson(result, PictureDetailResponse.class);
                    if (pictureDetailResponse.getStatusCode().equals("200")) {
                        // Collect and share are shown only when releaseStatus equals "4"; any
                        // other value keeps them hidden.
                        if (pictureDetailResponse.getPicture().getReleaseStatus().equals("4")) {
                            setVisible();
                        } else {
                            setGone();
                        }
                        initProgressBar();
                        // A null or empty detail URL falls back to a fixed default page.
                        if (pictureDetailResponse.getPicture().getDetailUrl() != null && !pictureDetailResponse.getPicture().getDetailUrl().equals("")) {
                            webView.loadUrl(pictureDetailResponse.getPicture().getDetailUrl());
                        } else {
                            webView.loadUrl("http://www.baidu.com");
                        }
                        collectStatus = pictureDetailResponse.getPicture().getCollectStatus();
                        // "0" shows the not-collected icon; any other value shows the collected
                        // icon.
                        if (collectStatus.equals("0")) {
                            video_detail_collection.setBackgroundResource(R.mipmap.collection_un_select);
                        } else {
                            video_detail_collection.setBackgroundResource(R.mipmap.collections_select);
                        }

                    } else {
                        Toast.makeText(ImageDetailActivity.this, "当前网络繁忙稍后再试！！！", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(ImageDetailActivity.this, "当前网络繁忙稍后再试！！！", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // On failure the dialog closes, but no message is shown and the buttons stay
                // hidden.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Hides the collect and share containers together.
     */
    public void setGone() {
        video_detail_collection_re.setVisibility(View.GONE);
        share_layout.setVisibility(View.GONE);
    }

    public void setVisible() {
        video_detail_collection_re.setVisibility(View.VISIBLE);
        share_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so share flows started from onShareListener
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图文收藏和取消收藏
     * @param pictureId 图文id
     */
    public void collectionPicture(String pictureId) {
        StringBuffer url = new StringBuffer();
        url.append("https://api.app-host.example/");
        CollectionImageRequest request = new CollectionImageRequest();
        if (QuaviZaApplication.isLogin()) {
            request.setUserId(QuaviZaApplication.getUserInfo().getId());
        }
        //收藏
        if (collectStatus.equals("0")) {
            // collectStatus "0" means not collected, so this click saves with a single pictureId;
            // any other value deletes.
            request.setPictureId(pictureId);
            url.append("picture/saveCollectPicture");
        }
        //取消收藏
        else {
            // The delete endpoint takes an array of ids; here it holds just this one.
            String[] pictureIds = {pictureId};
            request.setIdArray(pictureIds);
            url.append("picture/deleteCollectPicture");
        }
        HttpUtils http = new HttpUtils();
        http.postForBody(url.toString(), gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Parsed as MyVideoResponse; only the BaseResponse status and message are
                    // read.
                    BaseResponse baseResponse = gson.fromJson(result, MyVideoResponse.class);
                    if (baseResponse.getStatusCode().equals("200")) {
                        // Branches on the status held when the response arrives, then flips it.
                        // For example, "0" with a successful save selects the icon and sets "1".
                        if (collectStatus.equals("0")) {
                            Toast.makeText(ImageDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            video_detail_collection.setBackgroundResource(R.mipmap.collections_select);
                            collectStatus = "1";
                        } else {
                            Toast.makeText(ImageDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            video_detail_collection.setBackgroundResource(R.mipmap.collection_un_select);
                            collectStatus = "0";
                        }
                    } else {
                        // A server-side failure shows the server's own message and leaves
                        // collectStatus unchanged.
                        Toast.makeText(ImageDetailActivity.this, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception ex) {
                    Toast.makeText(ImageDetailActivity.this, "当前网络繁忙稍后再试！！！", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // A network failure leaves collectStatus and the icon unchanged.
                Toast.makeText(ImageDetailActivity.this, "当前网络繁忙稍后再试！！！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onShareListener() {
        // Share is ignored until a detail response with a picture has been parsed.
        if (pictureDetailResponse == null || pictureDetailResponse.getPicture() == null) {
            return;
        }
        // Shares the parsed picture's title, first thumbnail, source, text intro and id. The -1
        // and the image-text share type are passed through as given.
        ShareUtil.share(this,
                pictureDetailResponse.getPicture().getTitle(),
                pictureDetailResponse.getPicture().getFirstThumbnailUrl(),
                -1,
                pictureDetailResponse.getPicture().getSource(),
                pictureDetailResponse.getPicture().getTextIntroduction(),
                ShareType.DBChatShareType_ImageText + "",
                pictureDetailResponse.getPicture().getId());
    }

    @Override
    public void onColectionListener() {
        // Uses the intent id, not the response's id, to pick the picture to collect or uncollect.
        collectionPicture(id);
    }
}
