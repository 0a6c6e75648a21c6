// Stand-in for the mall's member address (outside code that cannot be had here).
package member.api.dto.shop;

import java.io.Serializable;

public class MemberAddressDto implements Serializable {

    private String id;
    private MemberDto member;
    private String username;
    private String phone;
    private String detailaddress;
    private String addressDetail;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    private String townCode;
    private String townName;
    private String email;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public MemberDto getMember() { return member; }
    public void setMember(MemberDto member) { this.member = member; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getDetailaddress() { return detailaddress; }
    public void setDetailaddress(String detailaddress) { this.detailaddress = detailaddress; }
    public String getAddressDetail() { return addressDetail; }
    public void setAddressDetail(String addressDetail) { this.addressDetail = addressDetail; }
    public String getProvinceCode() { return provinceCode; }
    public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public String getTownCode() { return townCode; }
    public void setTownCode(String townCode) { this.townCode = townCode; }
    public String getTownName() { return townName; }
    public void setTownName(String townName) { this.townName = townName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
