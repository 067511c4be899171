package oob.barcos;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class string {
        /**  Default app_name string. You can replace it with your own
         string value. 
         */
        public static final int app_name=0x7f030000;
    }
    public static final class layout {
        public static final int main=0x7f020000;
    }
    public static final class drawable {
        /**  The application's icon.                      
         */
        public static final int ic_launcher=0x7f010000;
    }
}
