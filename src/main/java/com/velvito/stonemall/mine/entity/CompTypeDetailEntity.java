/*
 * Groups a title with a list of entries. Each entry holds text content, a meta_id, two image lists
 * and a list of stones. The outer class and both nested classes implement Serializable, so the
 * whole tree can be written with Java serialization. All members are plain getter and setter pairs
 * without validation.
 */
package com.velvito.stonemall.mine.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the list and every element it reaches, so each nested type must also
 * implement Serializable. Without that on ListBean or StonesBean, writing a CompTypeDetailEntity
 * with a non-empty list throws NotSerializableException. The List assigned must be serializable
 * too, as ArrayList is.
 */
public class CompTypeDetailEntity implements Serializable {

    private String title;
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String content;
        private String meta_id;
        /**
         * images and images_origin are separate lists with separate setters. Nothing here keeps
         * their sizes or order aligned, so code that indexes one by a position in the other must
         * check both lengths.
         */
        private List<String> images;
        private List<String> images_origin;
        private List<StonesBean> stones;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMeta_id() {
            return meta_id;
        }

        public void setMeta_id(String meta_id) {
            this.meta_id = meta_id;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public List<String> getImages_origin() {
            return images_origin;
        }

        public void setImages_origin(List<String> images_origin) {
            this.images_origin = images_origin;
        }

        /**
         * StonesBean is also used directly by CompTypeEditMoreEntity, so any change to its fields
         * affects both holders.
         */
        public List<StonesBean> getStones() {
            return stones;
        }

        public void setStones(List<StonesBean> stones) {
            this.stones = stones;
        }

        public static class StonesBean implements Serializable {

            private String stone_use2;
            private String stone_type;
            private String stone_name;
            private String stone_name_en;
            private String stone_image;
            private String stone_id;
            private String stone_color;
            /**
             * stone_texture is typed Object, so the assigned value decides whether serialization
             * succeeds. A String, or a serializable list of Strings, writes fine. Any
             * non-serializable object makes writing the enclosing entity throw
             * NotSerializableException.
             */
            private Object stone_texture;
            private String stone_alias;
            private String designer_stone_type;
            private String stone_new;

            public String getStone_use2() {
                return stone_use2;
            }

            public void setStone_use2(String stone_use2) {
                this.stone_use2 = stone_use2;
            }

            public String getStone_type() {
                return stone_type;
            }

            public void setStone_type(String stone_type) {
                this.stone_type = stone_type;
            }

            public String getStone_name() {
                return stone_name;
            }

            public void setStone_name(String stone_name) {
                this.stone_name = stone_name;
            }

            public String getStone_name_en() {
                return stone_name_en;
            }

            public void setStone_name_en(String stone_name_en) {
                this.stone_name_en = stone_name_en;
            }

            public String getStone_image() {
                return stone_image;
            }

            public void setStone_image(String stone_image) {
                this.stone_image = stone_image;
            }

            public String getStone_id() {
                return stone_id;
            }

            public void setStone_id(String stone_id) {
                this.stone_id = stone_id;
            }

            public String getStone_color() {
                return stone_color;
            }

            public void setStone_color(String stone_color) {
                this.stone_color = stone_color;
            }

            public Object getStone_texture() {
                return stone_texture;
            }

            public void setStone_texture(Object stone_texture) {
                this.stone_texture = stone_texture;
            }

            public String getStone_alias() {
                return stone_alias;
            }

            public void setStone_alias(String stone_alias) {
                this.stone_alias = stone_alias;
            }

            public String getDesigner_stone_type() {
                return designer_stone_type;
            }

            public void setDesigner_stone_type(String designer_stone_type) {
                this.designer_stone_type = designer_stone_type;
            }

            public String getStone_new() {
                return stone_new;
            }

            public void setStone_new(String stone_new) {
                this.stone_new = stone_new;
            }
        }
    }
}
