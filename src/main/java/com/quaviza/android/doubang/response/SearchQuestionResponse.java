/*
 * Holds the result of a question search as one QuestionList with a page count and the
 * QuestionListEntity rows of one page; it only stores values.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.QuestionListEntity;

import java.util.List;

/**
 * 搜索问题
 */

public class SearchQuestionResponse extends BaseResponse {
    private QuestionList questionList;

    public QuestionList getQuestionList() {
        return questionList;
    }

    public void setQuestionList(QuestionList questionList) {
        this.questionList = questionList;
    }

    public class QuestionList {
        /**
         * Defaults to 0 when never set, and no current page index is kept beside it, so the page
         * being shown has to be tracked by the caller.
         */
        private int pagesCount;
        private List<QuestionListEntity> list;

        public int getPagesCount() {
            return pagesCount;
        }

        public void setPagesCount(int pagesCount) {
            this.pagesCount = pagesCount;
        }

        public List<QuestionListEntity> getList() {
            return list;
        }

        public void setList(List<QuestionListEntity> list) {
            this.list = list;
        }
    }
}
