/*
 * Request body carrying the activation code to submit.
 */
package dorvidor.app.pureweather.model;

/**
 * 激活 body
 */
public class ActiveBody {

    public String code;
}
