/*
 * Extends BaseResponse with a two-level category tree: a list of first-level ListBean nodes, each
 * with an id, a name and its Classify children. Classify has no child list, so the tree stops at
 * two levels. Gson annotations control how the child array is read.
 */
package com.quaviza.android.doubang.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The category tree.
 */
public class ClassifyResponse extends BaseResponse {
    /**
     * The top-level array has no annotation, so Gson reads it from the key matching the field
     * name.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A first-level category and its children (under "List", as in BaseDataUtils' default tree).
     */
    public static class ListBean {
        private int id;
        private String name;
        /**
         * Gson reads the children from the capitalised key "List"; without this annotation it
         * would look for "list", and the children would stay null.
         */
        @SerializedName("List")
        private List<Classify> list;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Classify> getList() {
            return list;
        }

        public void setList(List<Classify> list) {
            this.list = list;
        }
    }

    /**
     * A second-level category.
     */
    public static class Classify {
        /**
         * Ids are ints, so an id missing from the reply reads as 0.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
