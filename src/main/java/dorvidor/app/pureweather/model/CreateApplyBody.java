/*
 * Request body holding the order number of a donation application.
 */
package dorvidor.app.pureweather.model;

/**
 * 创建或获取捐助申请 body
 */
public class CreateApplyBody {

    public String orderNo;
}
