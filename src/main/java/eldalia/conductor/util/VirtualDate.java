package eldalia.conductor.util;

import java.util.Date;

/**
 * 仮想システム日付. <br>
 * 現在時刻にタイムラグを加えた日付を表す <br>
 * 
 */
public class VirtualDate extends Date {

    /** タイムラグ. */
    private static long timeLag = 0;

    /**
     * コンストラクタ.
     * <p>
     * 仮想システム日付を生成する.<br>
     */
    public VirtualDate() {
        // The lag is in milliseconds. For example, 3600000 puts this date one hour ahead. It is
        // shared by all instances.
        super(System.currentTimeMillis() + timeLag);
    }

    /**
     * コンストラクタ.
     * <p>
     * 日付を作る<br>
     *
     * @param aDate 日付
     */
    public VirtualDate(long aDate) {
        // No lag is added here.
        super(aDate);
    }

    /**
     * タイムラグ設定.
     * <p>
     * タイムラグ設定する<br>
     *
     * @param aTimeLag タイムラグ
     */
    protected static void setTimeLag(long aTimeLag) {
        // Only dates created afterwards are affected.
        timeLag = aTimeLag;
    }

    /**
     * タイムラグ取得.
     * <p>
     * タイムラグ取得する<br>
     *
     * @return タイムラグ
     */
    protected static long getTimeLag() {
        return timeLag;
    }

}
