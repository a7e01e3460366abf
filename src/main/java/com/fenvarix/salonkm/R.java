package com.fenvarix.salonkm;

public final class R {
    public static final class attr {
        /**
         * Custom Variables
         */
        public static final int image=0x7f010002;
        public static final int subtitle=0x7f010001;
        public static final int title=0x7f010000;
    }
    public static final class color {
        public static final int base_end_color_default=0x7f050002;
        public static final int base_end_color_pressed=0x7f050004;
        public static final int base_start_color_default=0x7f050001;
        public static final int base_start_color_pressed=0x7f050003;
        public static final int hintcolor=0x7f050008;
        public static final int rounded_container_border=0x7f050000;
        public static final int text_color_default=0x7f050005;
        public static final int text_color_pressed=0x7f050006;
        public static final int text_color_selector=0x7f050009;
        public static final int txtcolor=0x7f050007;
    }
    public static final class dimen {
        public static final int giftc_adb=0x7f070008;
        public static final int giftc_edh=0x7f070009;
        public static final int image_spec=0x7f070007;
        public static final int list_h=0x7f070006;
        public static final int rev_mtop=0x7f07000a;
        public static final int rev_mtop_star=0x7f07000c;
        public static final int rev_mtxop=0x7f07000b;
        public static final int rev_mtxt1_top=0x7f07000e;
        public static final int rev_mtxt_left=0x7f07000d;
        public static final int rev_mtxt_top=0x7f07000f;
        public static final int rf_w=0x7f070012;
        public static final int sec_bar_height=0x7f070001;
        public static final int sec_bar_icon_height=0x7f070004;
        public static final int t_bar_height=0x7f070000;
        public static final int t_bar_icon_arrow=0x7f070005;
        public static final int t_bar_icon_height=0x7f070002;
        public static final int t_bar_icon_height1=0x7f070003;
        public static final int txt_size_spec=0x7f070010;
        public static final int txt_size_spec_small=0x7f070011;
    }
    public static final class drawable {
        public static final int address_book=0x7f020000;
        public static final int address_book1=0x7f020001;
        public static final int after_icon=0x7f020002;
        public static final int arrow=0x7f020003;
        public static final int arrow1=0x7f020004;
        public static final int arrow_back=0x7f020005;
        public static final int arrow_forward=0x7f020006;
        public static final int arrow_forward1=0x7f020007;
        public static final int arrowleft=0x7f020008;
        public static final int arrowleft1=0x7f020009;
        public static final int background=0x7f02000a;
        public static final int background_view_rounded_bottom=0x7f02000b;
        public static final int background_view_rounded_container=0x7f02000c;
        public static final int background_view_rounded_middle=0x7f02000d;
        public static final int background_view_rounded_single=0x7f02000e;
        public static final int background_view_rounded_top=0x7f02000f;
        public static final int before_icon=0x7f020010;
        public static final int black_top_bar=0x7f020011;
        public static final int button2=0x7f020012;
        public static final int button_text_color=0x7f020013;
        public static final int camera=0x7f020014;
        public static final int camera1=0x7f020015;
        public static final int card_icon=0x7f020016;
        public static final int card_icon_bg=0x7f020017;
        public static final int chevron=0x7f020018;
        public static final int chevron_default=0x7f020019;
        public static final int chevron_default_down=0x7f02001a;
        public static final int chevron_white=0x7f02001b;
        public static final int chevron_white_down=0x7f02001c;
        public static final int delete=0x7f02001d;
        public static final int delete1=0x7f02001e;
        public static final int feedback1=0x7f02001f;
        public static final int feedback2=0x7f020020;
        public static final int gift_card=0x7f020021;
        public static final int giftcard_add=0x7f020022;
        public static final int giftcard_faq=0x7f020023;
        public static final int giftcard_give=0x7f020024;
        public static final int giftcard_my=0x7f020025;
        public static final int giftcard_scan=0x7f020026;
        public static final int glamour_shot=0x7f020027;
        public static final int heading=0x7f020028;
        public static final int heading_bg=0x7f020029;
        public static final int hline=0x7f02002a;
        public static final int home=0x7f02002b;
        public static final int hourglass=0x7f02002c;
        public static final int ic1=0x7f02002d;
        public static final int ic10=0x7f02002e;
        public static final int ic11=0x7f02002f;
        public static final int ic12=0x7f020030;
        public static final int ic2=0x7f020031;
        public static final int ic3=0x7f020032;
        public static final int ic4=0x7f020033;
        public static final int ic5=0x7f020034;
        public static final int ic6=0x7f020035;
        public static final int ic7=0x7f020036;
        public static final int ic8=0x7f020037;
        public static final int ic9=0x7f020038;
        public static final int ic_delete=0x7f020039;
        public static final int ic_launcher=0x7f02003a;
        public static final int icon=0x7f02003b;
        public static final int info=0x7f02003c;
        public static final int loading_icon=0x7f02003d;
        public static final int mail=0x7f02003e;
        public static final int map_white=0x7f02003f;
        public static final int no_image_available=0x7f020040;
        public static final int no_photo=0x7f020041;
        public static final int phone=0x7f020042;
        public static final int qrscan=0x7f020043;
        public static final int qrscan1=0x7f020044;
        public static final int refer_add=0x7f020045;
        public static final int refer_cell_back=0x7f020046;
        public static final int refer_faq=0x7f020047;
        public static final int refer_friend=0x7f020048;
        public static final int refer_rewards=0x7f020049;
        public static final int right_arrow=0x7f02004a;
        public static final int rounded=0x7f02004b;
        public static final int scratch_image=0x7f02004c;
        public static final int share=0x7f02004d;
        public static final int share_old=0x7f02004e;
        public static final int shareicon=0x7f02004f;
        public static final int splash=0x7f020050;
        public static final int starempty=0x7f020051;
        public static final int starempty1=0x7f020052;
        public static final int starfull=0x7f020053;
        public static final int starfull1=0x7f020054;
        public static final int title_rounded_white=0x7f020055;
        public static final int top_bar=0x7f020056;
        public static final int top_bar1=0x7f020057;
        public static final int vline=0x7f020058;
        public static final int www=0x7f020059;
        public static final int you=0x7f02005a;
    }
    public static final class id {
        public static final int CancelDialog=0x7f080025;
        public static final int ControlButtons=0x7f080022;
        public static final int DatePicker=0x7f080026;
        public static final int DateTimeDialog=0x7f080020;
        public static final int DateTimePicker=0x7f080021;
        public static final int DateTimePickerVS=0x7f08002a;
        public static final int GridItem=0x7f08005d;
        public static final int ResetDateTime=0x7f080024;
        public static final int SetDateTime=0x7f080023;
        public static final int SwitchToDate=0x7f080028;
        public static final int SwitchToTime=0x7f080029;
        public static final int TimePicker=0x7f0800d3;
        public static final int ViewSwitchButtons=0x7f080027;
        public static final int abt_back=0x7f080060;
        public static final int abt_info=0x7f080062;
        public static final int addlayout=0x7f080006;
        public static final int addrBook=0x7f080057;
        public static final int after_ib=0x7f080075;
        public static final int after_iv=0x7f080074;
        public static final int androidlist=0x7f08001b;
        public static final int arrowId=0x7f0800a8;
        public static final int back=0x7f080079;
        public static final int bAddress=0x7f080010;
        public static final int bName=0x7f08000f;
        public static final int bState=0x7f080011;
        public static final int bZip=0x7f080012;
        public static final int before_ib=0x7f080073;
        public static final int before_iv=0x7f080072;
        public static final int btn_submit=0x7f080031;
        public static final int btn_terms=0x7f080032;
        public static final int buttons=0x7f080076;
        public static final int buttonsContainer=0x7f08007c;
        public static final int button1=0x7f08000b;
        public static final int cancelled=0x7f0800bb;
        public static final int capCall=0x7f08001a;
        public static final int capNo=0x7f080018;
        public static final int capText=0x7f080017;
        public static final int capYes=0x7f080019;
        public static final int cardCode=0x7f080015;
        public static final int cardExpiry=0x7f080014;
        public static final int cardNum=0x7f080013;
        public static final int chevron=0x7f080080;
        public static final int checkoutAmount=0x7f08000e;
        public static final int checkout_layout=0x7f080016;
        public static final int claim2=0x7f0800cd;
        public static final int claim=0x7f0800cb;
        public static final int clear=0x7f0800ba;
        public static final int code=0x7f080005;
        public static final int content=0x7f080002;
        public static final int copyLink=0x7f0800ad;
        public static final int currentProgram=0x7f0800ac;
        public static final int dateTime2=0x7f0800b7;
        public static final int dateTime3=0x7f0800b8;
        public static final int dateTime=0x7f0800b6;
        public static final int date=0x7f08001d;
        public static final int desc=0x7f0800af;
        public static final int dols=0x7f0800aa;
        public static final int editText1=0x7f080049;
        public static final int email=0x7f080059;
        public static final int emailAddr=0x7f080084;
        public static final int et_email_address=0x7f08002e;
        public static final int et_nickname=0x7f08002d;
        public static final int et_review_desc=0x7f080030;
        public static final int et_review_title=0x7f08002f;
        public static final int f_back=0x7f080033;
        public static final int f_info=0x7f080034;
        public static final int footer_call=0x7f08003c;
        public static final int footer_directions=0x7f08003e;
        public static final int footer_mail=0x7f08003d;
        public static final int footer=0x7f080001;
        public static final int from=0x7f08004d;
        public static final int galdesc=0x7f080046;
        public static final int galtitle=0x7f080045;
        public static final int ga_back=0x7f080042;
        public static final int ga_info=0x7f080043;
        public static final int gallery1=0x7f080040;
        public static final int giftcardImage=0x7f08005b;
        public static final int giftcardValue=0x7f08005a;
        public static final int giftcard_add=0x7f080050;
        public static final int giftcard_faq=0x7f080052;
        public static final int giftcard_give=0x7f08004f;
        public static final int giftcard_my=0x7f080051;
        public static final int grid_item_image=0x7f08005e;
        public static final int grid_item_text=0x7f08005f;
        public static final int header=0x7f080000;
        public static final int header_layout=0x7f08002b;
        public static final int i10=0x7f080092;
        public static final int i11=0x7f080094;
        public static final int i12=0x7f080095;
        public static final int i13=0x7f080096;
        public static final int i14=0x7f080097;
        public static final int i15=0x7f080098;
        public static final int i16=0x7f08009a;
        public static final int i17=0x7f08009b;
        public static final int i18=0x7f08009c;
        public static final int i19=0x7f08009d;
        public static final int i1=0x7f080088;
        public static final int i20=0x7f08009e;
        public static final int i2=0x7f080089;
        public static final int i3=0x7f08008a;
        public static final int i4=0x7f08008b;
        public static final int i5=0x7f08008c;
        public static final int i6=0x7f08008e;
        public static final int i7=0x7f08008f;
        public static final int i8=0x7f080090;
        public static final int i9=0x7f080091;
        public static final int ic10=0x7f08006d;
        public static final int ic11=0x7f08006e;
        public static final int ic12=0x7f08006f;
        public static final int ic1=0x7f080064;
        public static final int ic2=0x7f080065;
        public static final int ic3=0x7f080066;
        public static final int ic4=0x7f080067;
        public static final int ic5=0x7f080068;
        public static final int ic6=0x7f080069;
        public static final int ic7=0x7f08006a;
        public static final int ic8=0x7f08006b;
        public static final int ic9=0x7f08006c;
        public static final int image=0x7f080047;
        public static final int imageAlbumCellLayout=0x7f080071;
        public static final int imageAlbum_lv=0x7f080070;
        public static final int imageButton1=0x7f08003a;
        public static final int imageButton2=0x7f08003b;
        public static final int imageButton3=0x7f0800a4;
        public static final int imageButton4=0x7f0800a5;
        public static final int imageView1=0x7f080007;
        public static final int imageView2=0x7f080004;
        public static final int imageView01=0x7f0800d1;
        public static final int imageslayout=0x7f080086;
        public static final int images1=0x7f080087;
        public static final int images2=0x7f08008d;
        public static final int images3=0x7f080093;
        public static final int images4=0x7f080099;
        public static final int img1=0x7f0800cc;
        public static final int info=0x7f0800b9;
        public static final int itemContainer=0x7f08007d;
        public static final int itemCount=0x7f08007f;
        public static final int label=0x7f0800ca;
        public static final int layoutCenter=0x7f08000a;
        public static final int layoutFooter=0x7f080063;
        public static final int linearLayout1=0x7f080008;
        public static final int list_content=0x7f08001f;
        public static final int listView1=0x7f0800d0;
        public static final int listview=0x7f0800ab;
        public static final int llHeadingLayout=0x7f08004a;
        public static final int lv_reviews=0x7f080054;
        public static final int mAfter_iv=0x7f080078;
        public static final int mBefore_iv=0x7f080077;
        public static final int make=0x7f08001c;
        public static final int mendesc=0x7f0800a9;
        public static final int menutitle=0x7f0800a7;
        public static final int message=0x7f08004e;
        public static final int moreInfo=0x7f080053;
        public static final int name=0x7f080058;
        public static final int nextLayout=0x7f08005c;
        public static final int offer=0x7f080085;
        public static final int or=0x7f080048;
        public static final int password=0x7f080081;
        public static final int phone=0x7f0800a0;
        public static final int providers=0x7f0800b5;
        public static final int rate1=0x7f0800c3;
        public static final int rate2=0x7f0800c4;
        public static final int rate3=0x7f0800c5;
        public static final int rate4=0x7f0800c6;
        public static final int rate5=0x7f0800c7;
        public static final int rating_bar=0x7f0800c1;
        public static final int rb_manual=0x7f0800bd;
        public static final int recipientEmail=0x7f080056;
        public static final int recipientName=0x7f080055;
        public static final int recommendationNotes=0x7f0800a3;
        public static final int refer_add=0x7f0800b1;
        public static final int refer_faq=0x7f0800b3;
        public static final int refer_friend=0x7f0800b0;
        public static final int refer_rewards=0x7f0800b2;
        public static final int register=0x7f0800a2;
        public static final int relativelayoutt=0x7f0800ae;
        public static final int rellayout=0x7f0800a6;
        public static final int request=0x7f0800b4;
        public static final int rlimg=0x7f080044;
        public static final int scan=0x7f080003;
        public static final int scrollView1=0x7f08009f;
        public static final int scrollView=0x7f0800d4;
        public static final int send=0x7f0800bc;
        public static final int sendusimage=0x7f080035;
        public static final int share=0x7f08007a;
        public static final int signin=0x7f080082;
        public static final int sp_arrow=0x7f0800cf;
        public static final int sp_title=0x7f0800ce;
        public static final int status=0x7f08001e;
        public static final int submitReview=0x7f0800be;
        public static final int subtitle=0x7f08007e;
        public static final int switcher1=0x7f08003f;
        public static final int text=0x7f0800d2;
        public static final int textView1=0x7f080009;
        public static final int textView2=0x7f08000c;
        public static final int tableView=0x7f0800d5;
        public static final int title=0x7f080061;
        public static final int titleLayout=0x7f080039;
        public static final int toggleButton1=0x7f080038;
        public static final int tv_comment=0x7f0800bf;
        public static final int tv_complement=0x7f0800c2;
        public static final int tv_date=0x7f0800c0;
        public static final int tv_tap_to_rate=0x7f08002c;
        public static final int txtSub=0x7f0800c9;
        public static final int txtTerms=0x7f0800c8;
        public static final int txtsubmit=0x7f080037;
        public static final int txtterms=0x7f080036;
        public static final int username=0x7f080083;
        public static final int value=0x7f08004c;
        public static final int viewer=0x7f080041;
        public static final int viewsContainer=0x7f08007b;
        public static final int voucherValue=0x7f08000d;
        public static final int voucher=0x7f08004b;
        public static final int webView1=0x7f0800d6;
        public static final int zip=0x7f0800a1;
    }
    public static final class layout {
        /**
         * About us
         */
        public static final int aboutus=0x7f030000;
        public static final int addagiftcard=0x7f030001;
        public static final int apptdesc=0x7f030002;
        public static final int checkout=0x7f030003;
        public static final int confirm_appt=0x7f030004;
        public static final int contact=0x7f030005;
        public static final int custom_list_view=0x7f030006;
        public static final int custom_row=0x7f030007;
        public static final int custom_row_view=0x7f030008;
        public static final int date_time_dialog=0x7f030009;
        public static final int datepicker=0x7f03000a;
        public static final int datetimepicker=0x7f03000b;
        public static final int description=0x7f03000c;
        public static final int feedback1=0x7f03000e;
        public static final int feedback=0x7f03000d;
        public static final int feedback_glamour_image=0x7f03000f;
        public static final int feedback_main=0x7f030010;
        public static final int footer=0x7f030011;
        public static final int galleryy=0x7f030014;
        public static final int galleryzoomimage=0x7f030015;
        public static final int gallery=0x7f030012;
        public static final int gallerynew=0x7f030013;
        public static final int giftcard_add=0x7f030016;
        public static final int giftcard_cell_details=0x7f030017;
        public static final int giftcard_faq=0x7f030018;
        public static final int giftcard_image_cell=0x7f030019;
        public static final int giftcard_main=0x7f03001a;
        public static final int giftcard_my_cell=0x7f03001b;
        public static final int giftcard_my_list=0x7f03001c;
        public static final int give_a_giftcard=0x7f03001d;
        public static final int grid_item=0x7f03001e;
        public static final int header=0x7f03001f;
        public static final int home=0x7f030020;
        public static final int image_album_cell=0x7f030022;
        public static final int image_album=0x7f030021;
        public static final int image_match=0x7f030023;
        public static final int includetest=0x7f030024;
        public static final int list_container=0x7f030025;
        public static final int list_item_bottom=0x7f030026;
        public static final int list_item_middle=0x7f030027;
        public static final int list_item_single=0x7f030028;
        public static final int list_item_top=0x7f030029;
        public static final int login=0x7f03002a;
        public static final int lottery_popup=0x7f03002b;
        public static final int loyalty_main=0x7f03002c;
        public static final int loyalty_register=0x7f03002d;
        public static final int main=0x7f03002e;
        public static final int main_footer=0x7f03002f;
        public static final int menu_listitem=0x7f030030;
        public static final int menu_subpage=0x7f030031;
        public static final int refer_a_friend=0x7f030032;
        public static final int refer_add=0x7f030033;
        public static final int refer_cell_details=0x7f030034;
        public static final int refer_friend=0x7f030035;
        public static final int refer_main=0x7f030036;
        public static final int refer_my_cell=0x7f030037;
        public static final int reserv=0x7f030038;
        public static final int review_detail=0x7f030039;
        public static final int reviews=0x7f03003a;
        public static final int reviews_child=0x7f03003b;
        public static final int reviews_list=0x7f03003c;
        public static final int reviews_listitem=0x7f03003d;
        public static final int reviewus=0x7f03003e;
        public static final int scratch_off=0x7f03003f;
        public static final int special_listitem=0x7f030040;
        public static final int specials=0x7f030041;
        public static final int specials_image=0x7f030042;
        public static final int specials_images=0x7f030043;
        public static final int timepicker=0x7f030044;
        public static final int top_bar=0x7f030045;
        public static final int uitableview_activity=0x7f030046;
        public static final int webviewload=0x7f030047;
    }
    public static final class string {
        public static final int action_settings=0x7f040002;
        public static final int app_name=0x7f040000;
        public static final int hello=0x7f040001;
        public static final int hello_world=0x7f040003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f06000a;
        /**
         * Application theme.
         */
        public static final int AppTheme=0x7f06000b;
        public static final int UITableView=0x7f060000;
        public static final int content_page_large_count_text=0x7f060009;
        public static final int content_page_large_text=0x7f060007;
        public static final int content_page_small_text=0x7f060008;
        public static final int list_container=0x7f060001;
        public static final int list_item_bottom=0x7f060004;
        public static final int list_item_chevron=0x7f060006;
        public static final int list_item_middle=0x7f060003;
        public static final int list_item_single=0x7f060005;
        public static final int list_item_top=0x7f060002;
    }
    public static final class styleable {
        public static final int[] Gallery1={
            0x0101004c
        };

        /**
         * Attributes that can be used with a Gallery1.
         * <p>Includes the following attributes:</p>
         * <table><colgroup align="left" /><colgroup align="left" /><tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #Gallery1_android_galleryItemBackground android:galleryItemBackground}</code></td><td></td></tr>
         * </table>
         * @see #Gallery1_android_galleryItemBackground
         */
        public static final int Gallery1_android_galleryItemBackground=0x00000000;
        public static final int[] UIButton={
            0x7f010000,
            0x7f010001,
            0x7f010002
        };

        /**
         * Attributes that can be used with a UIButton.
         * <p>Includes the following attributes:</p>
         * <table><colgroup align="left" /><colgroup align="left" /><tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #UIButton_image com.fenvarix.salonkm:image}</code></td><td></td></tr>
         * <tr><td><code>{@link #UIButton_subtitle com.fenvarix.salonkm:subtitle}</code></td><td></td></tr>
         * <tr><td><code>{@link #UIButton_title com.fenvarix.salonkm:title}</code></td><td></td></tr>
         * </table>
         * @see #UIButton_image
         * @see #UIButton_subtitle
         * @see #UIButton_title
         */
        public static final int UIButton_image=2;
        public static final int UIButton_subtitle=1;
        public static final int UIButton_title=0;
    }
}
