package fr.m6.m6replay.plugin.graphite;

public final class R {
    public static final class string {
        public static final int abc_action_bar_home_description = 0x7f0f0000;

        public static final int abc_action_bar_up_description = 0x7f0f0001;

        public static final int abc_action_menu_overflow_description = 0x7f0f0002;

        public static final int abc_action_mode_done = 0x7f0f0003;

        public static final int abc_activity_chooser_view_see_all = 0x7f0f0004;

        public static final int abc_activitychooserview_choose_application = 0x7f0f0005;

        public static final int abc_capital_off = 0x7f0f0006;

        public static final int abc_capital_on = 0x7f0f0007;

        public static final int abc_font_family_body_1_material = 0x7f0f0008;

        public static final int abc_font_family_body_2_material = 0x7f0f0009;

        public static final int abc_font_family_button_material = 0x7f0f000a;

        public static final int abc_font_family_caption_material = 0x7f0f000b;

        public static final int abc_font_family_display_1_material = 0x7f0f000c;

        public static final int abc_font_family_display_2_material = 0x7f0f000d;

        public static final int abc_font_family_display_3_material = 0x7f0f000e;

        public static final int abc_font_family_display_4_material = 0x7f0f000f;

        public static final int abc_font_family_headline_material = 0x7f0f0010;

        public static final int abc_font_family_menu_material = 0x7f0f0011;

        public static final int abc_font_family_subhead_material = 0x7f0f0012;

        public static final int abc_font_family_title_material = 0x7f0f0013;

        public static final int abc_search_hint = 0x7f0f0014;

        public static final int abc_searchview_description_clear = 0x7f0f0015;

        public static final int abc_searchview_description_query = 0x7f0f0016;

        public static final int abc_searchview_description_search = 0x7f0f0017;

        public static final int abc_searchview_description_submit = 0x7f0f0018;

        public static final int abc_searchview_description_voice = 0x7f0f0019;

        public static final int abc_shareactionprovider_share_with = 0x7f0f001a;

        public static final int abc_shareactionprovider_share_with_application = 0x7f0f001b;

        public static final int abc_toolbar_collapse_description = 0x7f0f001c;

        public static final int account_emailInvalid_error = 0x7f0f0021;

        public static final int account_emailLogin_hint = 0x7f0f0022;

        public static final int account_generic_error = 0x7f0f0025;

        public static final int account_login_action = 0x7f0f002a;

        public static final int account_login_title = 0x7f0f002c;

        public static final int account_passwordForgottenHelp_message = 0x7f0f002d;

        public static final int account_passwordLogin_hint = 0x7f0f002e;

        public static final int account_passwordResetSuccess_message = 0x7f0f0031;

        public static final int account_passwordResetSuccess_title = 0x7f0f0032;

        public static final int account_passwordReset_action = 0x7f0f0033;

        public static final int account_passwordReset_title = 0x7f0f0034;

        public static final int account_profileCompleteBirthDate_title = 0x7f0f0035;

        public static final int account_profileCompleteEmail_title = 0x7f0f0038;

        public static final int account_profileCompleteGenderFemale_text = 0x7f0f0039;

        public static final int account_profileCompleteGenderMale_text = 0x7f0f003a;

        public static final int account_profileCompleteGender_title = 0x7f0f003b;

        public static final int account_profileCompleteLogout_action = 0x7f0f003c;

        public static final int account_profileComplete_action = 0x7f0f003f;

        public static final int account_profileInfo_action = 0x7f0f0040;

        public static final int account_qualificationCompleteChoice_action = 0x7f0f0044;

        public static final int account_qualificationCompleteChoice_title = 0x7f0f0045;

        public static final int account_qualificationCreation_message = 0x7f0f0046;

        public static final int account_qualificationCreation_title = 0x7f0f0047;

        public static final int account_qualificationEmptyChoice_title = 0x7f0f0048;

        public static final int account_qualification_message = 0x7f0f0049;

        public static final int account_qualification_title = 0x7f0f004a;

        public static final int account_registerPrivacyTerms_action = 0x7f0f004f;

        public static final int account_register_action = 0x7f0f0051;

        public static final int account_register_title = 0x7f0f0052;

        public static final int account_socialNetworkContinue_action = 0x7f0f0054;

        public static final int account_videoRegister_title = 0x7f0f0055;

        public static final int algolia_default_program_index_name = 0x7f0f0056;

        public static final int algolia_default_video_playlist_index_name = 0x7f0f0057;

        public static final int algolia_default_video_vc_index_name = 0x7f0f0058;

        public static final int algolia_default_video_vi_index_name = 0x7f0f0059;

        public static final int all_appDisplayLanguage = 0x7f0f005a;

        public static final int all_appDisplayName = 0x7f0f005b;

        public static final int all_applaunchName = 0x7f0f005c;

        public static final int all_brandingName = 0x7f0f005d;

        public static final int all_cancel = 0x7f0f005e;

        public static final int all_companyLegalName = 0x7f0f005f;

        public static final int all_companyName = 0x7f0f0060;

        public static final int all_companyNameWithArticle = 0x7f0f0061;

        public static final int all_companyShortName = 0x7f0f0062;

        public static final int all_customerParameter = 0x7f0f0063;

        public static final int all_headerCustomerName = 0x7f0f0064;

        public static final int all_infoEditError_message = 0x7f0f0065;

        public static final int all_no = 0x7f0f0066;

        public static final int all_ok = 0x7f0f0067;

        public static final int all_or = 0x7f0f0069;

        public static final int all_retry = 0x7f0f006a;

        public static final int all_socialNetworkFacebook = 0x7f0f006c;

        public static final int all_socialNetworkGoogle = 0x7f0f006d;

        public static final int all_updateSkip = 0x7f0f006e;

        public static final int all_update_ok = 0x7f0f006f;

        public static final int all_yes = 0x7f0f0070;

        public static final int app_cold_start_number_key = 0x7f0f0071;

        public static final int app_name = 0x7f0f0072;

        public static final int cast_accessRestriction_title = 0x7f0f0074;

        public static final int chooser_default_title = 0x7f0f0075;

        public static final int chooser_email_title = 0x7f0f0076;

        public static final int com_facebook_device_auth_instructions = 0x7f0f0078;

        public static final int com_facebook_image_download_unknown_error = 0x7f0f0079;

        public static final int com_facebook_internet_permission_error_message = 0x7f0f007a;

        public static final int com_facebook_internet_permission_error_title = 0x7f0f007b;

        public static final int com_facebook_like_button_liked = 0x7f0f007c;

        public static final int com_facebook_like_button_not_liked = 0x7f0f007d;

        public static final int com_facebook_loading = 0x7f0f007e;

        public static final int com_facebook_loginview_cancel_action = 0x7f0f007f;

        public static final int com_facebook_loginview_log_in_button = 0x7f0f0080;

        public static final int com_facebook_loginview_log_in_button_long = 0x7f0f0081;

        public static final int com_facebook_loginview_log_out_action = 0x7f0f0082;

        public static final int com_facebook_loginview_log_out_button = 0x7f0f0083;

        public static final int com_facebook_loginview_logged_in_as = 0x7f0f0084;

        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f0f0085;

        public static final int com_facebook_send_button_text = 0x7f0f0086;

        public static final int com_facebook_share_button_text = 0x7f0f0087;

        public static final int com_facebook_tooltip_default = 0x7f0f0088;

        public static final int common_google_play_services_enable_button = 0x7f0f0089;

        public static final int common_google_play_services_enable_text = 0x7f0f008a;

        public static final int common_google_play_services_enable_title = 0x7f0f008b;

        public static final int common_google_play_services_install_button = 0x7f0f008c;

        public static final int common_google_play_services_install_text = 0x7f0f008d;

        public static final int common_google_play_services_install_title = 0x7f0f008e;

        public static final int common_google_play_services_notification_channel_name = 0x7f0f008f;

        public static final int common_google_play_services_notification_ticker = 0x7f0f0090;

        public static final int common_google_play_services_unknown_issue = 0x7f0f0091;

        public static final int common_google_play_services_unsupported_text = 0x7f0f0092;

        public static final int common_google_play_services_update_button = 0x7f0f0093;

        public static final int common_google_play_services_update_text = 0x7f0f0094;

        public static final int common_google_play_services_update_title = 0x7f0f0095;

        public static final int common_google_play_services_updating_text = 0x7f0f0096;

        public static final int common_google_play_services_wear_update_text = 0x7f0f0097;

        public static final int common_open_on_phone = 0x7f0f0098;

        public static final int common_signin_button_text = 0x7f0f0099;

        public static final int common_signin_button_text_long = 0x7f0f009a;

        public static final int consent_terms_message = 0x7f0f009d;

        public static final int contentRating_forbiddenWithTime_text = 0x7f0f009e;

        public static final int contentRating_forbidden_text = 0x7f0f009f;

        public static final int contentRating_timeConstrainedRange_text = 0x7f0f00a0;

        public static final int contentRating_warningInfoNegative_action = 0x7f0f00a1;

        public static final int contentRating_warningInfoPositive_action = 0x7f0f00a2;

        public static final int contentRating_warningInfo_message = 0x7f0f00a3;

        public static final int deeplink_accountChangePassword_component = 0x7f0f00a4;

        public static final int deeplink_accountEdit_component = 0x7f0f00a5;

        public static final int deeplink_accountInfo_component = 0x7f0f00a6;

        public static final int deeplink_accountInformations_component = 0x7f0f00a7;

        public static final int deeplink_accountPreferences_component = 0x7f0f00a8;

        public static final int deeplink_accountSelection_component = 0x7f0f00a9;

        public static final int deeplink_accountSocialNetworks_component = 0x7f0f00aa;

        public static final int deeplink_accountSubscriptions_component = 0x7f0f00ab;

        public static final int deeplink_autopairing_component = 0x7f0f00ac;

        public static final int deeplink_deviceConsent_component = 0x7f0f00ad;

        public static final int deeplink_epg_component = 0x7f0f00ae;

        public static final int deeplink_followHastag_component = 0x7f0f00af;

        public static final int deeplink_follow_component = 0x7f0f00b0;

        public static final int deeplink_forgotPassword_component = 0x7f0f00b1;

        public static final int deeplink_live_component = 0x7f0f00b2;

        public static final int deeplink_login_component = 0x7f0f00b3;

        public static final int deeplink_mosaic_component = 0x7f0f00b4;

        public static final int deeplink_mySelectionMobile_component = 0x7f0f00b5;

        public static final int deeplink_mySelectionOnGoing_component = 0x7f0f00b6;

        public static final int deeplink_mySelection_component = 0x7f0f00b7;

        public static final int deeplink_operatorCastResolution_component = 0x7f0f00b8;

        public static final int deeplink_pairingCodeMobile_component = 0x7f0f00b9;

        public static final int deeplink_pairingCode_component = 0x7f0f00ba;

        public static final int deeplink_pairingMobile_component = 0x7f0f00bb;

        public static final int deeplink_pairing_component = 0x7f0f00bc;

        public static final int deeplink_playlist_component = 0x7f0f00bd;

        public static final int deeplink_premium_component = 0x7f0f00be;

        public static final int deeplink_program_component = 0x7f0f00bf;

        public static final int deeplink_qualityImprovementFunctionalitySuggestion_component = 0x7f0f00c0;

        public static final int deeplink_qualityImprovementIssueReporting_component = 0x7f0f00c1;

        public static final int deeplink_registration_component = 0x7f0f00c2;

        public static final int deeplink_rubrique_component = 0x7f0f00c3;

        public static final int deeplink_search_component = 0x7f0f00c4;

        public static final int deeplink_service_component = 0x7f0f00c5;

        public static final int deeplink_ssoPartnerChangeMobile_component = 0x7f0f00c6;

        public static final int deeplink_ssoPartnerChoiceMobile_component = 0x7f0f00c7;

        public static final int deeplink_video_component = 0x7f0f00c8;

        public static final int default_service_code = 0x7f0f00c9;

        public static final int default_service_code_url = 0x7f0f00ca;

        public static final int default_service_title = 0x7f0f00cb;

        public static final int deviceConsent_ad_action = 0x7f0f00cd;

        public static final int deviceConsent_ad_message = 0x7f0f00ce;

        public static final int deviceConsent_analytics_action = 0x7f0f00cf;

        public static final int deviceConsent_analytics_message = 0x7f0f00d0;

        public static final int deviceConsent_failure_message = 0x7f0f00d2;

        public static final int deviceConsent_finish_action = 0x7f0f00d3;

        public static final int deviceConsent_message = 0x7f0f00d4;

        public static final int deviceConsent_multiDeviceMatching_action = 0x7f0f00d5;

        public static final int deviceConsent_multiDeviceMatching_message = 0x7f0f00d6;

        public static final int deviceConsent_personalize_action = 0x7f0f00d7;

        public static final int deviceConsent_personalize_message = 0x7f0f00d8;

        public static final int deviceConsent_privacyTerms_action = 0x7f0f00db;

        public static final int deviceConsent_title = 0x7f0f00dc;

        public static final int fcm_fallback_notification_channel_label = 0x7f0f00ff;

        public static final int gigya_200003_error = 0x7f0f0102;

        public static final int gigya_206001_error = 0x7f0f0103;

        public static final int gigya_206002_error = 0x7f0f0104;

        public static final int gigya_206003_error = 0x7f0f0105;

        public static final int gigya_301001_error = 0x7f0f0106;

        public static final int gigya_400002_error = 0x7f0f0107;

        public static final int gigya_400003_error = 0x7f0f0108;

        public static final int gigya_400004_error = 0x7f0f0109;

        public static final int gigya_400006_error = 0x7f0f010a;

        public static final int gigya_400006_password_too_short_error = 0x7f0f010b;

        public static final int gigya_400009_error = 0x7f0f010c;

        public static final int gigya_400106_error = 0x7f0f010d;

        public static final int gigya_403001_error = 0x7f0f010e;

        public static final int gigya_403009_error = 0x7f0f010f;

        public static final int gigya_403011_error = 0x7f0f0110;

        public static final int gigya_403012_error = 0x7f0f0111;

        public static final int gigya_403022_error = 0x7f0f0112;

        public static final int gigya_403023_error = 0x7f0f0113;

        public static final int gigya_403042_error = 0x7f0f0114;

        public static final int gigya_403043_error = 0x7f0f0115;

        public static final int gigya_403047_error = 0x7f0f0116;

        public static final int gigya_403120_error = 0x7f0f0117;

        public static final int gigya_500002_error = 0x7f0f0118;

        public static final int gigya_500024_error = 0x7f0f0119;

        public static final int gigya_500026_error = 0x7f0f011a;

        public static final int gigya_504001_error = 0x7f0f011b;

        public static final int gigya_504002_error = 0x7f0f011c;

        public static final int gigya_default_error = 0x7f0f011d;

        public static final int gigya_template_key = 0x7f0f011e;

        public static final int home_avatar_cd = 0x7f0f0127;

        public static final int home_folderHighlights_title = 0x7f0f0129;

        public static final int home_folderLive_title = 0x7f0f012a;

        public static final int home_folderSelectionInterestLastSeparator_text = 0x7f0f012b;

        public static final int home_folderSelectionInterestSeparator_text = 0x7f0f012c;

        public static final int home_folderSelectionInterest_message = 0x7f0f012d;

        public static final int home_folderSelectionNoInterest_message = 0x7f0f012e;

        public static final int home_folderSelection_title = 0x7f0f012f;

        public static final int home_folder_title = 0x7f0f0130;

        public static final int home_selectionLogin_subtitle = 0x7f0f0132;

        public static final int home_selectionRegisterTips_subtitle = 0x7f0f0133;

        public static final int home_serviceLogo_cd = 0x7f0f0137;

        public static final int inAppBilling_responseBadResponse_message_android = 0x7f0f0138;

        public static final int inAppBilling_responseBillingUnavailable_message_android = 0x7f0f0139;

        public static final int inAppBilling_responseConsumptionInvalid_message_android = 0x7f0f013a;

        public static final int inAppBilling_responseDeveloperError_message_android = 0x7f0f013b;

        public static final int inAppBilling_responseError_message_android = 0x7f0f013c;

        public static final int inAppBilling_responseGeneric_error_android = 0x7f0f013d;

        public static final int inAppBilling_responseItemAlreadyOwned_message_android = 0x7f0f013e;

        public static final int inAppBilling_responseItemNotOwned_message_android = 0x7f0f013f;

        public static final int inAppBilling_responseItemUnavailable_message_android = 0x7f0f0140;

        public static final int inAppBilling_responseMissingToken_message_android = 0x7f0f0141;

        public static final int inAppBilling_responsePurchase_message_android = 0x7f0f0142;

        public static final int inAppBilling_responseRemoteException_message_android = 0x7f0f0143;

        public static final int inAppBilling_responseSendIntentFail_message_android = 0x7f0f0144;

        public static final int inAppBilling_responseServiceUnavailable_message_android = 0x7f0f0145;

        public static final int inAppBilling_responseSubscriptionUpdateUnavailable_message_android = 0x7f0f0146;

        public static final int inAppBilling_responseSubscriptionsUnavailable_message_android = 0x7f0f0147;

        public static final int inAppBilling_responseUserCanceled_message_android = 0x7f0f0148;

        public static final int inAppBilling_responseVerificationFail_message_android = 0x7f0f0149;

        public static final int media_playbackCompleted_text = 0x7f0f0191;

        public static final int media_playbackRemaining_text = 0x7f0f0192;

        public static final int media_playbackResume_text = 0x7f0f0193;

        public static final int menu_profile_text = 0x7f0f0195;

        public static final int messenger_send_button_text = 0x7f0f0196;

        public static final int operatorResolution_anotherWay_message = 0x7f0f0197;

        public static final int operatorResolution_boxCheck_message = 0x7f0f0198;

        public static final int operatorResolution_failed_title = 0x7f0f0199;

        public static final int operatorResolution_introductionContinue_action = 0x7f0f019a;

        public static final int operatorResolution_introductionTitle_message = 0x7f0f019b;

        public static final int operatorResolution_loadingLogo_cd = 0x7f0f019c;

        public static final int operatorResolution_loadingSlogan_message = 0x7f0f019d;

        public static final int operatorResolution_manualPairing_action = 0x7f0f019e;

        public static final int operatorResolution_retry_action = 0x7f0f019f;

        public static final int operatorResolution_retry_title = 0x7f0f01a0;

        public static final int operatorResolution_subscriptionOffer_message = 0x7f0f01a1;

        public static final int operatorResolution_subscriptionUnverifiable_message = 0x7f0f01a2;

        public static final int paging_loading_text = 0x7f0f01a4;

        public static final int paging_retry_action = 0x7f0f01a5;

        public static final int platform_code = 0x7f0f01a6;

        public static final int platform_prefix = 0x7f0f01a7;

        public static final int platform_registration_source = 0x7f0f01a8;

        public static final int platform_secret_key = 0x7f0f01a9;

        public static final int player_adDurationUnknown_title = 0x7f0f01aa;

        public static final int player_adDuration_title = 0x7f0f01ab;

        public static final int player_audioDescription_text = 0x7f0f01ac;

        public static final int player_audioTracksChange_title = 0x7f0f01ad;

        public static final int player_clipNext_title = 0x7f0f01af;

        public static final int player_contentTemporaryUnavailable_error = 0x7f0f01b0;

        public static final int player_contentUnauthorized_error = 0x7f0f01b1;

        public static final int player_contentUnavailable_error = 0x7f0f01b2;

        public static final int player_defaultError_title = 0x7f0f01b3;

        public static final int player_generic_error = 0x7f0f01b4;

        public static final int player_geoloc_error = 0x7f0f01b5;

        public static final int player_liveNotAvailable_error = 0x7f0f01b6;

        public static final int player_loadLive_error = 0x7f0f01b7;

        public static final int player_load_error = 0x7f0f01b8;

        public static final int player_playbackResume_message = 0x7f0f01ba;

        public static final int player_playlist_title = 0x7f0f01bb;

        public static final int player_resume_cd = 0x7f0f01bd;

        public static final int player_subtitlesClosedCaptioning_text = 0x7f0f01be;

        public static final int player_subtitlesTracksChange_title = 0x7f0f01bf;

        public static final int player_tracksOff_text = 0x7f0f01c0;

        public static final int player_tracksOriginalVersion_text = 0x7f0f01c1;

        public static final int player_vpnActivated_error = 0x7f0f01c2;

        public static final int preferred_audio_language_key = 0x7f0f01c3;

        public static final int preferred_language_file_key = 0x7f0f01c4;

        public static final int preferred_subtitles_language_key = 0x7f0f01c5;

        public static final int premium_checkReceiptBackendError_message = 0x7f0f01ca;

        public static final int premium_checkReceiptError_message = 0x7f0f01cb;

        public static final int premium_checkReceiptInactiveError_message = 0x7f0f01cc;

        public static final int premium_checkReceiptNegativeErrorUnknown_message = 0x7f0f01cd;

        public static final int premium_checkReceiptNeutralErrorUnknown_message = 0x7f0f01ce;

        public static final int premium_checkReceiptPositiveErrorUnknown_message = 0x7f0f01cf;

        public static final int premium_checkReceiptUnknownEmailBody_text = 0x7f0f01d0;

        public static final int premium_checkReceiptUnknownEmailSubject_text_android = 0x7f0f01d1;

        public static final int premium_checkReceiptUnknown_message = 0x7f0f01d2;

        public static final int premium_consumePurchase_message = 0x7f0f01d3;

        public static final int premium_launchPurchaseError_message = 0x7f0f01d4;

        public static final int premium_loadingMediaError_message = 0x7f0f01d5;

        public static final int premium_loadingPackError_message = 0x7f0f01d6;

        public static final int premium_loadingProgram_message = 0x7f0f01d7;

        public static final int premium_queryInventoryError_message = 0x7f0f01d8;

        public static final int premium_receipt_attached_key = 0x7f0f01d9;

        public static final int premium_subscriptionAvailableSoon_title = 0x7f0f01da;

        public static final int premium_subscriptionClose_cd = 0x7f0f01db;

        public static final int program_load_error = 0x7f0f01fb;

        public static final int program_mediaBroadcastDate_text = 0x7f0f01fd;

        public static final int program_mediaPlaying_text = 0x7f0f01fe;

        public static final int program_nextBroadcast_message = 0x7f0f01ff;

        public static final int program_promoters_title = 0x7f0f0200;

        public static final int program_relatedPrograms_title = 0x7f0f0202;

        public static final int program_videosLong_title = 0x7f0f0203;

        public static final int program_videosPlaylist_title = 0x7f0f0204;

        public static final int program_videosShort_title = 0x7f0f0205;

        public static final int rating_should_solicit_user_key = 0x7f0f0207;

        public static final int rating_thanks_user_email_key = 0x7f0f0208;

        public static final int rating_thanks_user_rated_key = 0x7f0f0209;

        public static final int rating_timestamp_app_rated_key = 0x7f0f020a;

        public static final int rating_version_code_app_rated_key = 0x7f0f020b;

        public static final int search_help_message = 0x7f0f020d;

        public static final int search_menu_title = 0x7f0f020e;

        public static final int search_resultEmpty_message = 0x7f0f020f;

        public static final int settings_account_restriction_has_shown_floating_button_tutorial_key = 0x7f0f0212;

        public static final int settings_account_restriction_has_shown_register_at_app_opening_key = 0x7f0f0213;

        public static final int settings_account_restriction_has_shown_register_at_video_play_key = 0x7f0f0214;

        public static final int settings_folders_display_mode_key = 0x7f0f0215;

        public static final int settings_parameters_parental_control_default = 0x7f0f0216;

        public static final int settings_parameters_parental_control_key = 0x7f0f0217;

        public static final int settings_parameters_push_notification_default = 0x7f0f0218;

        public static final int settings_parameters_push_notification_key = 0x7f0f0219;

        public static final int settings_subscriptionsItemCanceledRenew_message = 0x7f0f021a;

        public static final int settings_subscriptionsManage_action = 0x7f0f021b;

        public static final int settings_subscriptionsNoPurchase_message = 0x7f0f021c;

        public static final int settings_subscriptions_text = 0x7f0f021d;

        public static final int settings_version_code = 0x7f0f021e;

        public static final int splash_dialogError_message = 0x7f0f021f;

        public static final int splash_dialogError_title = 0x7f0f0220;

        // Assigned in the static initializer, so it is not a compile-time constant.
        public static final int stats_default_base_node;

        public static final int status_bar_notification_info_overflow = 0x7f0f0222;

        public static final int time_durationHoursMinutes_text = 0x7f0f0223;

        public static final int time_durationMinutesSeconds_text = 0x7f0f0224;

        public static final int time_durationMinutes_text = 0x7f0f0225;

        public static final int time_durationSeconds_text = 0x7f0f0226;

        public static final int video_error_timestamp_freeze_key = 0x7f0f0227;

        public static final int youbora_account_id = 0x7f0f0228;

        public static final int youbora_user_name = 0x7f0f0229;

        static {
            stats_default_base_node = 0x7f0f0221;
        }
    }
}
