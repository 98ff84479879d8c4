package com.telvizo.client.common;

public final class R {
    public static final class string {
        /**  HTTP通用错误码BEGIN  */
        /**  
		                通用错误链接
		     */
        public static int http_noconnection_error=0x7f090023;
        /**  
		                远端连接链接错误，或者未联网
		     */
        public static int http_network_error=0x7f090024;
        /**  
		                访问数据库太频繁导致超时
		     */
        public static int http_timeout_error=0x7f090025;
        /**  
		                服务器异常
		     */
        public static int http_server_internal_error=0x7f090026;
        /**  
		                认证失败
		     */
        public static int http_authfailure_error=0x7f090027;
        /**  请求解析错误  */
        public static int http_parse_error=0x7f090028;
        /**  HTTP通用错误码END  */
        /**  
		               注册提示
		     */
        public static int on_register=0x7f090022;
        /**  
		                表单校验提示
		   */
        public static int validate_required_account=0x7f09000d;
        public static int validate_required_password=0x7f09000e;
        public static int validate_required_phone=0x7f09000f;
        public static int validate_invalid_phone=0x7f090010;
        public static int validate_invalid_code=0x7f090012;
        public static int validate_required_code=0x7f090011;
        public static int validate_required_new_password=0x7f090013;
        public static int validate_password_strength=0x7f090014;
        public static int on_send_code=0x7f090015;
        public static int on_reset_password=0x7f090016;
        public static int validate_required_name=0x7f090017;
        public static int validate_required_organization_doctor=0x7f090018;
        public static int validate_required_organization_student=0x7f090019;
        public static int validate_required_organization_other=0x7f09001a;
        public static int validate_required_department_doctor=0x7f09001b;
        public static int validate_required_department_student=0x7f09001c;
        public static int validate_required_department_other=0x7f09001d;
        public static int validate_required_title_doctor=0x7f09001e;
        public static int validate_required_title_student=0x7f09001f;
        public static int validate_required_date=0x7f090020;
        public static int validate_required_accepted=0x7f090021;
    }
}
