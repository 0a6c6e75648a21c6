// Stand-in for the mall's member address service interface (remote, over Motan).
package member.api;

import member.api.dto.shop.MemberAddressDto;

public interface MemberAddressApi {

    /** keeps the address, giving it an id when it has none */
    MemberAddressDto saveOrUpdateAddress(MemberAddressDto address);
}
