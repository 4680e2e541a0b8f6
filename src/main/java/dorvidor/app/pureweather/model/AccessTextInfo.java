/*
 * Texts and price for the screen and dialog that offer an activation code.
 */
package dorvidor.app.pureweather.model;

/**
 * 获取激活码页面的文本
 */
public class AccessTextInfo {

    public String tips;
    public String dialogTitle;
    public String dialogContent;
    public String dialogPositiveText;
    /**
     * 金额（元）
     */
    public int price;
}
