package com.bratator.geneatiqueMobile;

public final class R {
    public static final class array {
        public static final int place_cat=0x7f070000;
    }
    public static final class attr {
        public static final int fileLayout=0x7f010000;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class color {
        public static final int accountsColor=0x7f080000;
        public static final int black=0x7f080002;
        public static final int cyan=0x7f080007;
        public static final int female=0x7f080004;
        public static final int gray=0x7f080005;
        public static final int male=0x7f080003;
        public static final int snow=0x7f080008;
        public static final int title_intro=0x7f080006;
        public static final int white=0x7f080001;
        public static final int yellow=0x7f080009;
    }
    public static final class drawable {
        public static final int arrow_left=0x7f020000;
        public static final int arrow_right=0x7f020001;
        public static final int backgroundmain=0x7f020002;
        public static final int bg_headview=0x7f020003;
        public static final int birth=0x7f020004;
        public static final int death=0x7f020005;
        public static final int delete=0x7f020006;
        public static final int downarrow=0x7f020007;
        public static final int exit=0x7f020008;
        public static final int female=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int ic_menu_search=0x7f02000b;
        public static final int ico_citation=0x7f02000c;
        public static final int ico_note=0x7f02000d;
        public static final int ico_sources=0x7f02000e;
        public static final int icone=0x7f02000f;
        public static final int individual=0x7f020010;
        public static final int introduction_background=0x7f020011;
        public static final int introduction_menu=0x7f020012;
        public static final int lien_parents_enfants=0x7f020013;
        public static final int male=0x7f020014;
        public static final int marriage=0x7f020015;
        public static final int ok=0x7f020016;
        public static final int place=0x7f020017;
        public static final int refresh=0x7f020018;
        public static final int rightarrow=0x7f020019;
        public static final int search_delete=0x7f02001a;
        public static final int selector_cell=0x7f02001b;
        public static final int selector_individu=0x7f02001c;
        public static final int shape_individu=0x7f02001d;
        public static final int tooltip=0x7f02001e;
        public static final int tree=0x7f02001f;
    }
    public static final class id {
        public static final int Inscrip=0x7f0b003c;
        public static final int LinearLayout01=0x7f0b0042;
        public static final int TextView01=0x7f0b0037;
        public static final int TextView02=0x7f0b0039;
        public static final int awesomepager=0x7f0b0030;
        public static final int birth=0x7f0b0045;
        public static final int btnCancel=0x7f0b0011;
        public static final int btnLogin=0x7f0b003b;
        public static final int btnOk=0x7f0b000f;
        public static final int btnStatus=0x7f0b0010;
        public static final int city=0x7f0b0044;
        public static final int clear=0x7f0b001f;
        public static final int connection=0x7f0b003d;
        public static final int contin=0x7f0b0047;
        public static final int created=0x7f0b000b;
        public static final int cujus=0x7f0b0029;
        public static final int date=0x7f0b0043;
        public static final int datePlace=0x7f0b0001;
        public static final int deCujus=0x7f0b004d;
        public static final int death=0x7f0b0046;
        public static final int delete=0x7f0b0031;
        public static final int deleteGen=0x7f0b002b;
        public static final int detail=0x7f0b000a;
        public static final int email=0x7f0b0049;
        public static final int father=0x7f0b0023;
        public static final int finish=0x7f0b002f;
        public static final int footer_1=0x7f0b0040;
        public static final int footer_layout=0x7f0b003f;
        public static final int forward=0x7f0b002d;
        public static final int header_list=0x7f0b0026;
        public static final int header_section=0x7f0b0027;
        public static final int image=0x7f0b000e;
        public static final int imageNote=0x7f0b0005;
        public static final int imagePersonCite=0x7f0b0003;
        public static final int imageSex=0x7f0b0015;
        public static final int imageSource=0x7f0b0007;
        public static final int imgB=0x7f0b0018;
        public static final int imgD=0x7f0b001c;
        public static final int imgM=0x7f0b001a;
        public static final int introduction=0x7f0b002a;
        public static final int lastname=0x7f0b0021;
        public static final int leftB=0x7f0b0035;
        public static final int listView1=0x7f0b0022;
        public static final int list_genea_item=0x7f0b0008;
        public static final int list_item_title=0x7f0b0032;
        public static final int mather=0x7f0b0024;
        public static final int modified=0x7f0b000c;
        public static final int myActivityView=0x7f0b003e;
        public static final int nameF=0x7f0b0016;
        public static final int nameL=0x7f0b0017;
        public static final int note=0x7f0b0004;
        public static final int ok=0x7f0b0041;
        public static final int pers_source=0x7f0b0028;
        public static final int personcite=0x7f0b0002;
        public static final int previous=0x7f0b002e;
        public static final int quitter=0x7f0b004a;
        public static final int retourToListGen=0x7f0b002c;
        public static final int rightB=0x7f0b0036;
        public static final int search=0x7f0b004b;
        public static final int search_box=0x7f0b001e;
        public static final int search_layout=0x7f0b0020;
        public static final int self=0x7f0b0025;
        public static final int settings=0x7f0b004c;
        public static final int source=0x7f0b0006;
        public static final int spinner=0x7f0b0013;
        public static final int status=0x7f0b000d;
        public static final int subTitle=0x7f0b0014;
        public static final int textB=0x7f0b0019;
        public static final int textD=0x7f0b001d;
        public static final int textM=0x7f0b001b;
        public static final int textView=0x7f0b0012;
        public static final int title=0x7f0b0000;
        public static final int title_act=0x7f0b0033;
        public static final int title_gen=0x7f0b0009;
        public static final int toolnavig=0x7f0b0034;
        public static final int txtPwd=0x7f0b003a;
        public static final int txtUname=0x7f0b0038;
        public static final int webview=0x7f0b0048;
    }
    public static final class layout {
        public static final int activity_detail_event=0x7f030000;
        public static final int adaptor_list_gen=0x7f030001;
        public static final int alert_billing=0x7f030002;
        public static final int cell_cat_example=0x7f030003;
        public static final int cell_complex=0x7f030004;
        public static final int cell_complex1=0x7f030005;
        public static final int cell_detail_individu=0x7f030006;
        public static final int cell_place=0x7f030007;
        public static final int cell_source_individu=0x7f030008;
        public static final int cell_tree=0x7f030009;
        public static final int cell_tree1=0x7f03000a;
        public static final int edit_text_clear=0x7f03000b;
        public static final int firstname=0x7f03000c;
        public static final int head_tree=0x7f03000d;
        public static final int header_detail_individu=0x7f03000e;
        public static final int header_list=0x7f03000f;
        public static final int header_section=0x7f030010;
        public static final int info_genealogy=0x7f030011;
        public static final int intro1=0x7f030012;
        public static final int intro2=0x7f030013;
        public static final int intro3=0x7f030014;
        public static final int intro_activity=0x7f030015;
        public static final int list_genea=0x7f030016;
        public static final int list_item_cell=0x7f030017;
        public static final int list_view=0x7f030018;
        public static final int list_view_section=0x7f030019;
        public static final int login=0x7f03001a;
        public static final int main=0x7f03001b;
        public static final int multiline_spinner=0x7f03001c;
        public static final int multiline_spinner_dropdown_item=0x7f03001d;
        public static final int my_activitygroup=0x7f03001e;
        public static final int place_event_foot=0x7f03001f;
        public static final int place_format=0x7f030020;
        public static final int tab=0x7f030021;
        public static final int tree_genea=0x7f030022;
        public static final int view_event=0x7f030023;
        public static final int view_individu=0x7f030024;
        public static final int view_individu_self=0x7f030025;
        public static final int web_activity=0x7f030026;
    }
    public static final class menu {
        public static final int menu_detailindiv=0x7f0a0000;
        public static final int menu_gen=0x7f0a0001;
        public static final int menu_name=0x7f0a0002;
        public static final int menu_place=0x7f0a0003;
        public static final int menu_tree=0x7f0a0004;
    }
    public static final class string {
        public static final int ADOP=0x7f050009;
        public static final int ANUL=0x7f050028;
        public static final int BAPM=0x7f05000a;
        public static final int BARM=0x7f050011;
        public static final int BASM=0x7f050012;
        public static final int BIRT=0x7f050008;
        public static final int BLES=0x7f05000f;
        public static final int BURI=0x7f05001f;
        public static final int CENS=0x7f050019;
        public static final int CHR=0x7f05000b;
        public static final int CHRA=0x7f05000c;
        public static final int CONF=0x7f05000e;
        public static final int CREM=0x7f05001e;
        public static final int Cancel=0x7f050004;
        public static final int DEAT=0x7f05001d;
        public static final int DIV=0x7f050027;
        public static final int DIVF=0x7f050026;
        public static final int EMIG=0x7f050016;
        public static final int ENGA=0x7f050021;
        public static final int EVEN=0x7f05001a;
        public static final int FCOM=0x7f05000d;
        public static final int GRAD=0x7f050013;
        public static final int IMMI=0x7f050017;
        public static final int Inscription=0x7f05002b;
        public static final int Login=0x7f050003;
        public static final int MARB=0x7f050025;
        public static final int MARC=0x7f050020;
        public static final int MARL=0x7f050023;
        public static final int MARR=0x7f050024;
        public static final int MARS=0x7f050022;
        public static final int NATU=0x7f050018;
        public static final int OCCU=0x7f050014;
        public static final int ORDN=0x7f050010;
        public static final int PROB=0x7f05001c;
        public static final int RETI=0x7f050015;
        public static final int WILL=0x7f05001b;
        public static final int alert_billing1=0x7f05003a;
        public static final int alert_billing2=0x7f05003c;
        public static final int alert_billing3=0x7f05003d;
        public static final int alert_billing4=0x7f05003b;
        public static final int app_name=0x7f050001;
        public static final int father=0x7f050005;
        public static final int ga_trackingId=0x7f050002;
        public static final int hello=0x7f050000;
        public static final int hello_world=0x7f05003e;
        public static final int intro1_text=0x7f05002d;
        public static final int intro1_title=0x7f05002c;
        public static final int intro2_1_text=0x7f05002f;
        public static final int intro2_2_text=0x7f050030;
        public static final int intro2_3_text=0x7f050031;
        public static final int intro2_4_text=0x7f050032;
        public static final int intro2_title=0x7f05002e;
        public static final int intro3_1_text=0x7f050033;
        public static final int intro3_2_text=0x7f050034;
        public static final int intro3_3_text=0x7f050035;
        public static final int intro3_4_text=0x7f050036;
        public static final int intro3_title=0x7f050037;
        public static final int mather=0x7f050006;
        public static final int menu_settings=0x7f05003f;
        public static final int message_purchase=0x7f050039;
        public static final int prompt_cate_place=0x7f050038;
        public static final int search_hint=0x7f05002a;
        public static final int search_label=0x7f050029;
        public static final int title_activity_detail_event=0x7f050040;
        public static final int unknow=0x7f050007;
    }
    public static final class style {
        public static final int father_title=0x7f090002;
        public static final int female_base=0x7f090001;
        public static final int indiv_name_m=0x7f090004;
        public static final int intro_text=0x7f090005;
        public static final int male_base=0x7f090000;
        public static final int mather_title=0x7f090003;
    }
    public static final class styleable {
        /**  Declare custom attributes 
         */
        public static final int[] ViewIndividu={
            0x7f010000
        };
        /**  Attribut for class ViewIndividu 
           <p>This symbol is the offset where the {@link com.bratator.geneatiqueMobile.R.attr#fileLayout}
          attribute's value can be found in the {@link #ViewIndividu} array.


           @attr name com.bratator.geneatiqueMobile:fileLayout
        */
        public static final int ViewIndividu_fileLayout=0;
    }
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
