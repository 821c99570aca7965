package net.torritra.wisdomtree.core.utils;

import net.torritra.wisdomtree.core.R;

/**
 * 表情编码表：每组（表情面板的一页）PAGE_SIZE 个表情，编码形如 [微笑]，发出去的是编码，显示时换成图片。
 */
public class EmoticonCodeUtils {
    public static final int PAGE_SIZE = 21;

    static final String[] CODES = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]",
            "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]",
            "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]",
            "[可爱]", "[白眼]", "[傲慢]", "[饥饿]", "[困]", "[惊恐]", "[流汗]",
            "[憨笑]", "[大兵]", "[奋斗]", "[咒骂]", "[疑问]", "[嘘]", "[晕]",
            "[折磨]", "[衰]", "[骷髅]", "[敲打]", "[再见]", "[擦汗]", "[抠鼻]"
    };

    static final int[] DRAWABLES = {
            R.drawable.emoticon_core_01, R.drawable.emoticon_core_02, R.drawable.emoticon_core_03,
            R.drawable.emoticon_core_04, R.drawable.emoticon_core_05, R.drawable.emoticon_core_06,
            R.drawable.emoticon_core_07, R.drawable.emoticon_core_08, R.drawable.emoticon_core_09,
            R.drawable.emoticon_core_10, R.drawable.emoticon_core_11, R.drawable.emoticon_core_12,
            R.drawable.emoticon_core_13, R.drawable.emoticon_core_14, R.drawable.emoticon_core_15,
            R.drawable.emoticon_core_16, R.drawable.emoticon_core_17, R.drawable.emoticon_core_18,
            R.drawable.emoticon_core_19, R.drawable.emoticon_core_20, R.drawable.emoticon_core_21,
            R.drawable.emoticon_core_22, R.drawable.emoticon_core_23, R.drawable.emoticon_core_24,
            R.drawable.emoticon_core_25, R.drawable.emoticon_core_26, R.drawable.emoticon_core_27,
            R.drawable.emoticon_core_28, R.drawable.emoticon_core_29, R.drawable.emoticon_core_30,
            R.drawable.emoticon_core_31, R.drawable.emoticon_core_32, R.drawable.emoticon_core_33,
            R.drawable.emoticon_core_34, R.drawable.emoticon_core_35, R.drawable.emoticon_core_36,
            R.drawable.emoticon_core_37, R.drawable.emoticon_core_38, R.drawable.emoticon_core_39,
            R.drawable.emoticon_core_40, R.drawable.emoticon_core_41, R.drawable.emoticon_core_42
    };

    /**
     * 表情面板的页数
     */
    public static int getGroupCount() {
        return (CODES.length + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /**
     * 某一页的表情个数
     */
    public static int getGroupSize(int group) {
        return Math.max(0, Math.min(PAGE_SIZE, CODES.length - group * PAGE_SIZE));
    }

    public static String getCode(int group, int index) {
        return CODES[group * PAGE_SIZE + index];
    }

    public static int getDrawableId(int group, int index) {
        return DRAWABLES[group * PAGE_SIZE + index];
    }

    public static String getEmoticonCode(int group, int index) {
        return getCode(group, index);
    }

    public static int getEmoticonResId(int group, int index) {
        return getDrawableId(group, index);
    }

    /**
     * 编码对应的图片，不是表情编码时返回 0
     */
    static int getDrawableByCode(String code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) {
                return DRAWABLES[i];
            }
        }
        return 0;
    }
}
