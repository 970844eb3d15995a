package com.ixmelia.raldafen.infinity.common.util;

/**
 * Represents the single page fragment of a watch face and defines which layout is displayed.
 */
public enum WatchOption {
   /**
    * Main clock window.
    */
   CLOCK,

   /**
    * Chronograph functionality.
    */
   STOPWATCH,

   /**
    * Weather forecast view.
    */
   FORECAST,

   /**
    * Music player functionality.
    */
   PLAYER,

   /**
    * Step count view.
    */
   STEPS,

   /**
    * Menu used for changing watch fragments.
    */
   MENU;

   /**
    * Returned by getOption for any index that matches no constant.
    */
   private static final WatchOption DEFAULT = CLOCK;

   /**
    * Returns WatchOption corresponding to passed in int value.
    *
    * @param watchOptionIdx an int value corresponding to WatchOption enum.
    * @return WatchOption, default is WatchOption.CLOCK.
    */
   public static WatchOption getOption(int watchOptionIdx) {
      // Matches on declaration order, so reordering the constants changes which stored index
      // selects which page. A negative or too-large index returns CLOCK instead of throwing.
      for (WatchOption option : values()) {
         if (option.ordinal() == watchOptionIdx)
            return option;
      }
      return DEFAULT;
   }
}
