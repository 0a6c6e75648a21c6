// Stand-in for the mall's payment service interface (remote, over Motan).
package cart.api;

public interface PaymentApi {

    void updatePaymentStatus(String paymentId, String status);
}
