package android.lawyer;

public final class R {
    public static final class array {
        public static final int arrayprovinece=0x7f060000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int baise=0x7f040016;
        public static final int black=0x7f040017;
        public static final int black2=0x7f040008;
        public static final int black3=0x7f040014;
        public static final int blue=0x7f04000f;
        public static final int cyan=0x7f040011;
        public static final int dkgray=0x7f040009;
        public static final int gray=0x7f04000a;
        public static final int green=0x7f04000e;
        public static final int hui666=0x7f040018;
        public static final int ltgray=0x7f04000b;
        public static final int magenta=0x7f040012;
        public static final int pcitemcolor=0x7f040015;
        public static final int red=0x7f04000d;
        public static final int tab_focus=0x7f040002;
        public static final int tab_font_focus=0x7f040006;
        public static final int tab_font_press=0x7f040007;
        public static final int tab_font_selected=0x7f040005;
        public static final int tab_font_unselected=0x7f040004;
        public static final int tab_press=0x7f040003;
        public static final int tab_selected=0x7f040001;
        public static final int tab_unselected=0x7f040000;
        public static final int transparent=0x7f040013;
        public static final int white=0x7f04000c;
        public static final int yellow=0x7f040010;
    }
    public static final class dimen {
        public static final int img_size=0x7f050001;
        public static final int img_size480=0x7f050006;
        public static final int img_size960=0x7f050007;
        public static final int line_height=0x7f050003;
        public static final int line_height240=0x7f050005;
        public static final int size240=0x7f050004;
        public static final int size320=0x7f050008;
        public static final int tel_size=0x7f050002;
        public static final int title_size=0x7f050000;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int btnsend=0x7f020001;
        public static final int dq=0x7f020002;
        public static final int dx=0x7f020003;
        public static final int exit=0x7f020004;
        public static final int footer_bg=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int jiantou_list=0x7f020008;
        public static final int l1=0x7f020009;
        public static final int l1_zi=0x7f02000a;
        public static final int l2=0x7f02000b;
        public static final int l2_zi=0x7f02000c;
        public static final int l3=0x7f02000d;
        public static final int l3_zi=0x7f02000e;
        public static final int l4=0x7f02000f;
        public static final int line_height2=0x7f020010;
        public static final int line_item_bghuise=0x7f020011;
        public static final int list_item_bj=0x7f020012;
        public static final int list_selected=0x7f020013;
        public static final int logo240=0x7f020014;
        public static final int logo320=0x7f020015;
        public static final int logo480=0x7f020016;
        public static final int logo960=0x7f020017;
        public static final int ly=0x7f020018;
        public static final int main_logo=0x7f020019;
        public static final int menu_bg=0x7f02001a;
        public static final int menu_dq=0x7f02001b;
        public static final int menu_dq_selected=0x7f02001c;
        public static final int menu_ll=0x7f02001d;
        public static final int menu_ly_selected=0x7f02001e;
        public static final int menu_search=0x7f02001f;
        public static final int menu_ss=0x7f020020;
        public static final int menu_zx_selected=0x7f020021;
        public static final int progress_style=0x7f020022;
        public static final int tab_indicator=0x7f020023;
        public static final int tab_one_normal=0x7f020024;
        public static final int tc=0x7f020025;
        public static final int tel=0x7f020026;
        public static final int title_bg=0x7f020027;
        public static final int txt_bg_height33=0x7f020028;
    }
    public static final class id {
        public static final int LinearLayout2=0x7f0a0020;
        public static final int addressSelect=0x7f0a0042;
        public static final int btncback=0x7f0a0000;
        public static final int btndetailback=0x7f0a0003;
        public static final int btnfb=0x7f0a002f;
        public static final int btnlawyerlistback=0x7f0a001a;
        public static final int btnlistback=0x7f0a0041;
        public static final int btnloadsend=0x7f0a0032;
        public static final int btnmenudq=0x7f0a001d;
        public static final int btnmenuzx=0x7f0a001f;
        public static final int btnmsgback=0x7f0a0034;
        public static final int btnmsgreplyback=0x7f0a003c;
        public static final int btnpback=0x7f0a002a;
        public static final int btnqx=0x7f0a0030;
        public static final int btnterritoryback=0x7f0a0015;
        public static final int btnyc=0x7f0a0031;
        public static final int button1=0x7f0a000b;
        public static final int edittxtReply=0x7f0a0033;
        public static final int edittxtmsg=0x7f0a003a;
        public static final int id=0x7f0a0017;
        public static final int imageView1=0x7f0a0019;
        public static final int imagedetail=0x7f0a0006;
        public static final int imagetel=0x7f0a0007;
        public static final int imgbtnliuyan_right=0x7f0a0012;
        public static final int imgbtntel_right=0x7f0a0011;
        public static final int imglawyer=0x7f0a000d;
        public static final int imgphoto=0x7f0a0035;
        public static final int itemexit=0x7f0a0044;
        public static final int lawyertype=0x7f0a0043;
        public static final int layoutssdetail=0x7f0a003b;
        public static final int linearLayout1=0x7f0a000a;
        public static final int linearLayout2=0x7f0a000f;
        public static final int linearLayout4=0x7f0a002d;
        public static final int linearLayout_bottom=0x7f0a0039;
        public static final int linearLayout_fb=0x7f0a002c;
        public static final int linearmain=0x7f0a001c;
        public static final int listView1=0x7f0a0016;
        public static final int listcity=0x7f0a0002;
        public static final int listlawyer=0x7f0a001b;
        public static final int listprovince=0x7f0a002b;
        public static final int listss=0x7f0a0038;
        public static final int menu_dq=0x7f0a0023;
        public static final int menu_exit=0x7f0a0027;
        public static final int menu_ll=0x7f0a0024;
        public static final int menu_search=0x7f0a0026;
        public static final int menu_ss=0x7f0a0025;
        public static final int menulawyerterritory=0x7f0a001e;
        public static final int name=0x7f0a0018;
        public static final int progress=0x7f0a0029;
        public static final int progressBar1=0x7f0a000c;
        public static final int scrollView1=0x7f0a0005;
        public static final int textView1=0x7f0a0001;
        public static final int textpcName=0x7f0a0028;
        public static final int title_lawyerName=0x7f0a0004;
        public static final int txt1=0x7f0a0021;
        public static final int txt2=0x7f0a0022;
        public static final int txtContent=0x7f0a0009;
        public static final int txtContent_right=0x7f0a0014;
        public static final int txtLawyerName=0x7f0a0010;
        public static final int txtMsgReplyCount=0x7f0a0040;
        public static final int txtTel=0x7f0a0008;
        public static final int txtcontent=0x7f0a0037;
        public static final int txtdatatime=0x7f0a003d;
        public static final int txtdate=0x7f0a003f;
        public static final int txtmsgCount_left=0x7f0a000e;
        public static final int txtmsgcontent=0x7f0a002e;
        public static final int txtname=0x7f0a0036;
        public static final int txttel_right=0x7f0a0013;
        public static final int txtwho=0x7f0a003e;
    }
    public static final class integer {
        public static final int vCode=0x7f080000;
    }
    public static final class layout {
        public static final int city=0x7f030000;
        public static final int detail=0x7f030001;
        public static final int footer=0x7f030002;
        public static final int lawyeritem=0x7f030003;
        public static final int lawyerterritory=0x7f030004;
        public static final int lawyertypitem=0x7f030005;
        public static final int list=0x7f030006;
        public static final int main=0x7f030007;
        public static final int mainprint=0x7f030008;
        public static final int menu=0x7f030009;
        public static final int pcitem=0x7f03000a;
        public static final int progress=0x7f03000b;
        public static final int province=0x7f03000c;
        public static final int publishitem=0x7f03000d;
        public static final int shoushou=0x7f03000e;
        public static final int ssdetail=0x7f03000f;
        public static final int ssdetailitem=0x7f030010;
        public static final int ssitem=0x7f030011;
        public static final int titleitem=0x7f030012;
    }
    public static final class menu {
        public static final int menu=0x7f090000;
    }
    public static final class string {
        public static final int apkVJson=0x7f070007;
        public static final int app_name=0x7f070001;
        public static final int city=0x7f07000d;
        public static final int hello=0x7f070000;
        public static final int help=0x7f070005;
        public static final int lawyermain=0x7f070004;
        public static final int listlawyer=0x7f070002;
        public static final int msglist=0x7f07000a;
        public static final int msgrely=0x7f07000b;
        public static final int province=0x7f07000c;
        public static final int serverUrl=0x7f070009;
        public static final int territory=0x7f070003;
        public static final int updateMsg=0x7f070008;
        public static final int vName=0x7f070006;
    }
}
