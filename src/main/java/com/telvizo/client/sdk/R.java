package com.telvizo.client.sdk;

public final class R {
    public static final class string {
        public static int http_authfailure_error = 2131296295;
        public static int http_network_error = 2131296292;
        public static int http_noconnection_error = 2131296291;
        public static int http_parse_error = 2131296296;
        public static int http_server_internal_error = 2131296294;
        public static int http_timeout_error = 2131296293;
        /**
         * 注册
         */
        public static int on_register = 2131296290;
        /**
         * 重置密码
         */
        public static int on_reset_password = 2131296278;
        /**
         * 发送验证码
         */
        public static int on_send_code = 2131296277;
        /**
         * validate
         */
        public static int validate_invalid_code = 2131296274;
        public static int validate_invalid_phone = 2131296272;
        public static int validate_password_strength = 2131296276;
        public static int validate_required_accepted = 2131296289;
        public static int validate_required_account = 2131296269;
        public static int validate_required_code = 2131296273;
        public static int validate_required_date = 2131296288;
        public static int validate_required_department_doctor = 2131296283;
        public static int validate_required_department_other = 2131296285;
        public static int validate_required_department_student = 2131296284;
        public static int validate_required_name = 2131296279;
        public static int validate_required_new_password = 2131296275;
        public static int validate_required_organization_doctor = 2131296280;
        public static int validate_required_organization_other = 2131296282;
        public static int validate_required_organization_student = 2131296281;
        public static int validate_required_password = 2131296270;
        public static int validate_required_phone = 2131296271;
        public static int validate_required_title_doctor = 2131296286;
        public static int validate_required_title_student = 2131296287;
    }
}
