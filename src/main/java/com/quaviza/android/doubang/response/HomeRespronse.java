/*
 * Extends BaseResponse with one nested Map object that gathers the home page lists: news and
 * questions each wrapped in an object holding a list, a VideoList for videos, and an ArrayList of
 * banners. Each nested object stays null unless set, so callers check every level before reading
 * its list.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.BannerEntity;
import com.quaviza.android.doubang.model.NewEntity;
import com.quaviza.android.doubang.model.QuestionListEntity;
import com.quaviza.android.doubang.model.VideoList;
import java.util.ArrayList;
import java.util.List;

/**
 * The home page: news, questions, videos and banners.
 */
public class HomeRespronse extends BaseResponse {
    /**
     * Inside this class Map names the nested class below, not java.util.Map.
     */
    private Map map;

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    /**
     * The lists of the home page.
     */
    public static class Map {
        private News news;
        private Question question;
        /**
         * Videos sit under the name search and reuse the VideoList model rather than a nested
         * wrapper.
         */
        private VideoList search;
        /**
         * Declared as ArrayList, not List, so the setter accepts only an ArrayList.
         */
        private ArrayList<BannerEntity> banner;

        public News getNews() {
            return news;
        }

        public void setNews(News news) {
            this.news = news;
        }

        public Question getQuestion() {
            return question;
        }

        public void setQuestion(Question question) {
            this.question = question;
        }

        public VideoList getSearch() {
            return search;
        }

        public void setSearch(VideoList search) {
            this.search = search;
        }

        public ArrayList<BannerEntity> getBanner() {
            return banner;
        }

        public void setBanner(ArrayList<BannerEntity> banner) {
            this.banner = banner;
        }
    }

    /**
     * The news of the home page.
     */
    public static class News {
        /**
         * Null when news is present but its list was never set.
         */
        private List<NewEntity> list;

        public List<NewEntity> getList() {
            return list;
        }

        public void setList(List<NewEntity> list) {
            this.list = list;
        }
    }

    /**
     * The questions of the home page.
     */
    public static class Question {
        /**
         * Null when question is present but its list was never set.
         */
        private List<QuestionListEntity> list;

        public List<QuestionListEntity> getList() {
            return list;
        }

        public void setList(List<QuestionListEntity> list) {
            this.list = list;
        }
    }
}
