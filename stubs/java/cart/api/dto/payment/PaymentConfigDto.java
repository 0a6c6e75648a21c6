// Stand-in for the mall's payment configuration (outside code that cannot be had here).
package cart.api.dto.payment;

public class PaymentConfigDto {

    /** 免费领取 */
    public static final String PAYMENT_CONFIG_CODE_FREE_GET = "FREE_GET";
}
