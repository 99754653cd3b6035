/*
 * Screen for posting a feed. All of its behavior comes from PicturePostActivity; the constructor
 * only supplies the layout, view ids, endpoint, the form keys feedData and feedImage, and the
 * toast texts.
 */
package com.selvobex.wmso.activity;

import com.selvobex.wmso.R;
import com.selvobex.wmso.util.network.Constant;

/**
 * 发布动态：feedImage 与动态列表解析的格式一致（Feed.parseImageBeans）。
 */
public class AddFeedActivity extends PicturePostActivity {

    public AddFeedActivity() {
        super(R.layout.activity_add_feed, R.id.et_feed_content, R.id.tv_btn_publish_feed, R.id.rv_feed_pics,
                "请输入动态内容", Constant.URL_URL_ADD_FEED_HEAD, "feedData", "feedImage", "发布成功");
    }
}
