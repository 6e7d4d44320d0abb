package com.lanvomex.rymdsafari;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        
        public static final int font_size=0x7f060000;
        
        public static final int padding=0x7f060001;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int boss1=0x7f020001;
        public static final int boss2=0x7f020002;
        public static final int boss3=0x7f020003;
        public static final int bullet=0x7f020004;
        public static final int bullet_inverted=0x7f020005;
        public static final int credit=0x7f020006;
        public static final int double_cannons=0x7f020007;
        public static final int enemy2=0x7f020008;
        public static final int enemy3=0x7f020009;
        public static final int enemy4=0x7f02000a;
        public static final int enemy_boss=0x7f02000b;
        public static final int enemy_boss_bullet=0x7f02000c;
        public static final int enemy_bullet=0x7f02000d;
        public static final int enemy_new=0x7f02000e;
        public static final int heart=0x7f02000f;
        public static final int icon=0x7f020010;
        public static final int player1=0x7f020011;
        public static final int powerup_cannons=0x7f020012;
        public static final int powerup_shield=0x7f020013;
        public static final int shadow_text=0x7f020014;
        public static final int small_star=0x7f020015;
        public static final int smaller_star=0x7f020016;
        public static final int start_button_bg=0x7f020017;
        public static final int start_button_text=0x7f020018;
    }
    public static final class id {
        public static final int app=0x7f070000;
        public static final int appIcon=0x7f070001;
        public static final int description=0x7f070005;
        public static final int highscoreButton=0x7f07000b;
        public static final int hiscoreList=0x7f070007;
        public static final int notification=0x7f070003;
        public static final int ok_button=0x7f07000f;
        public static final int playerNameField=0x7f070008;
        public static final int playerNameLabel=0x7f07000d;
        public static final int playerNameTextField=0x7f07000e;
        public static final int playernameButton=0x7f07000a;
        public static final int playername_dialog=0x7f07000c;
        public static final int progress_bar=0x7f070006;
        public static final int progress_text=0x7f070002;
        public static final int startButton=0x7f070009;
        public static final int title=0x7f070004;
    }
    public static final class layout {
        public static final int download_notification=0x7f030000;
        public static final int highscore=0x7f030001;
        public static final int main=0x7f030002;
        public static final int mainmenu=0x7f030003;
        public static final int playername_dialog=0x7f030004;
    }
    public static final class raw {
        public static final int bgmusic=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int knapp_About=0x7f050004;
        public static final int knapp_HighScore=0x7f050006;
        public static final int knapp_Options=0x7f050003;
        public static final int knapp_Playername=0x7f050005;
        public static final int knapp_Start=0x7f050002;
        public static final int swith_url=0x7f050007;
    }
}
