/*
 * Describes one meal of a recipe as a meal label plus a list of dishes. Both types implement
 * Serializable, so a whole recipe can go through Java serialization.
 */
package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;
import java.util.List;

import net.torritra.utils.media.album.PictureBean;

public class RecipeBean implements Serializable {
    /**
     * meal : 早餐
     * dishs : [{"name":"牛肉面","quantity":"中","first_pinyin":"N[2]","name_call_pinyin":"[4]"},{"name":"炒饭","quantity":"中","first_pinyin":"C[3]","name_call_pinyin":"[4]"},{"name":"红烧肉","quantity":"十两","first_pinyin":"H[2]","name_call_pinyin":"[5]R[5]"}]
     */

    /**
     * meal : 菜品类型
     * dishs : 菜品列表
     */

    public String meal;
    public List<Dish> dishs;

    public static class Dish implements Serializable {
        /**
         * name : 牛肉面
         * quantity : 中  份量
         * first_pinyin : N[2]  菜品首字母
         * name_call_pinyin : [4]
         */

        public String name;/*菜品名称*/
        public String quantity;/*份量*/
        public String first_pinyin;/*首字母*/
        public String name_call_pinyin;/*拼音*/
        /**
         * Holds the picture ids as one comma-separated string, while pics holds picture objects;
         * nothing here keeps the two in step.
         */
        public String pics_string;/*"12345,12345"*/
        public List<PictureBean> pics;

        @Override
        public boolean equals(Object obj) {
            // Equal only to a non-null Dish of the same runtime class with an equal name, and
            // quantity, pinyin and pictures are ignored. So list contains or remove match a dish
            // by name alone.
            return obj != null && (this == obj || (getClass() == obj.getClass() && name.equals(((Dish) obj).name)));
        }
    }
}
