package net.torritra.utils;

import java.math.BigDecimal;

/**
 * 金额显示：保留两位小数，非数字原样返回。
 */
public class MoneyUtils {

    public static String format(String money) {
        try {
            return new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return money;
        }
    }
}
