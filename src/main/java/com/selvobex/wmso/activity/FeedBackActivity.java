/*
 * Feedback screen built entirely from PicturePostActivity. The constructor fixes the layout, view
 * ids, feedback endpoint, the form keys content and imagePath, and the empty-input and success
 * messages.
 */
package com.selvobex.wmso.activity;

import com.selvobex.wmso.R;
import com.selvobex.wmso.util.network.Constant;

/**
 * 意见反馈：反馈内容与上传图片的路径。
 */
public class FeedBackActivity extends PicturePostActivity {

    public FeedBackActivity() {
        super(R.layout.activity_feed_back, R.id.et_feed_back_content, R.id.tv_btn_feed_back_submit, R.id.rv_feed_back_pics,
                "请填入反馈内容", Constant.URL_FEED_BACK_HEAD, "content", "imagePath", "提交成功，感谢您的反馈");
    }
}
