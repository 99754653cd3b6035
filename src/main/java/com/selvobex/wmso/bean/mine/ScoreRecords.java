/*
 * Read-only wrapper around a list of score entries, each with a name, a score and a date kept as
 * text; the list is null when not filled.
 */
package com.selvobex.wmso.bean.mine;

import java.util.List;

/**
 * 我的积分记录
 */
public class ScoreRecords {

    private List<ScoreListBean> scoreList;

    public List<ScoreListBean> getScoreList() {
        return scoreList;
    }

    public static class ScoreListBean {

        private String name;
        private int score;
        private String createDate;

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
