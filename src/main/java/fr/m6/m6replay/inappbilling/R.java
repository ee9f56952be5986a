package fr.m6.m6replay.inappbilling;

public final class R {
    public static final class string {
        public static final int abc_action_bar_home_description = 2131689472;
        public static final int abc_action_bar_up_description = 2131689473;
        public static final int abc_action_menu_overflow_description = 2131689474;
        public static final int abc_action_mode_done = 2131689475;
        public static final int abc_activity_chooser_view_see_all = 2131689476;
        public static final int abc_activitychooserview_choose_application = 2131689477;
        public static final int abc_capital_off = 2131689478;
        public static final int abc_capital_on = 2131689479;
        public static final int abc_font_family_body_1_material = 2131689480;
        public static final int abc_font_family_body_2_material = 2131689481;
        public static final int abc_font_family_button_material = 2131689482;
        public static final int abc_font_family_caption_material = 2131689483;
        public static final int abc_font_family_display_1_material = 2131689484;
        public static final int abc_font_family_display_2_material = 2131689485;
        public static final int abc_font_family_display_3_material = 2131689486;
        public static final int abc_font_family_display_4_material = 2131689487;
        public static final int abc_font_family_headline_material = 2131689488;
        public static final int abc_font_family_menu_material = 2131689489;
        public static final int abc_font_family_subhead_material = 2131689490;
        public static final int abc_font_family_title_material = 2131689491;
        public static final int abc_search_hint = 2131689492;
        public static final int abc_searchview_description_clear = 2131689493;
        public static final int abc_searchview_description_query = 2131689494;
        public static final int abc_searchview_description_search = 2131689495;
        public static final int abc_searchview_description_submit = 2131689496;
        public static final int abc_searchview_description_voice = 2131689497;
        public static final int abc_shareactionprovider_share_with = 2131689498;
        public static final int abc_shareactionprovider_share_with_application = 2131689499;
        public static final int abc_toolbar_collapse_description = 2131689500;
        public static final int all_brandingName = 2131689565;
        public static final int app_name = 2131689586;
        public static final int inAppBilling_responseBadResponse_message_android = 2131689784;
        public static final int inAppBilling_responseBillingUnavailable_message_android = 2131689785;
        public static final int inAppBilling_responseConsumptionInvalid_message_android = 2131689786;
        public static final int inAppBilling_responseDeveloperError_message_android = 2131689787;
        public static final int inAppBilling_responseError_message_android = 2131689788;
        public static final int inAppBilling_responseGeneric_error_android = 2131689789;
        public static final int inAppBilling_responseItemAlreadyOwned_message_android = 2131689790;
        public static final int inAppBilling_responseItemNotOwned_message_android = 2131689791;
        public static final int inAppBilling_responseItemUnavailable_message_android = 2131689792;
        public static final int inAppBilling_responseMissingToken_message_android = 2131689793;
        public static final int inAppBilling_responsePurchase_message_android = 2131689794;
        public static final int inAppBilling_responseRemoteException_message_android = 2131689795;
        public static final int inAppBilling_responseSendIntentFail_message_android = 2131689796;
        public static final int inAppBilling_responseServiceUnavailable_message_android = 2131689797;
        public static final int inAppBilling_responseSubscriptionUpdateUnavailable_message_android = 2131689798;
        public static final int inAppBilling_responseSubscriptionsUnavailable_message_android = 2131689799;
        public static final int inAppBilling_responseUserCanceled_message_android = 2131689800;
        public static final int inAppBilling_responseVerificationFail_message_android = 2131689801;
        public static final int search_menu_title = 2131689998;
        public static final int status_bar_notification_info_overflow = 2131690018;

        public string() {
        }
    }
}
