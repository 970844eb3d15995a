/*
 * Holds a watch face's settings and live readings as one mutable object. Display options include
 * colors for interactive and ambient modes, eight placeholder slots, the hands style and the date
 * format. Readings include battery level, weather, missed calls, unread messages and step history.
 * Mode flags include the view option and the stopwatch state. Each field starts at a default from
 * Constants or a literal, and callers read or replace it through a getter and setter pair; no
 * setter checks or converts its argument, so ranges and nulls are up to the caller, and toString
 * lists every field.
 */
package com.ixmelia.raldafen.infinity.common;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.StepHistory;
import com.ixmelia.raldafen.infinity.common.util.WatchOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields with no initializer (colorPreset, showShortcuts, timeZoneId, timeZoneText) take the Java
 * defaults of 0, false and null until their setters run.
 */
public class ConfigData {


    /**
     * Starts false; the class itself never reads it, it only stores it for the getter.
     */
    private boolean useCompassSensor = false;

    /**
     * Each of the eight placeholder slots starts at its own Constants value and is stored as a
     * plain string; the setters accept any string, null included, without checking it against
     * those constants.
     */
    private String placeHolderType1 = Constants.KEY_PLACEHOLDER_VALUE_1;
    private String placeHolderType2 = Constants.KEY_PLACEHOLDER_VALUE_2;
    private String placeHolderType3 = Constants.KEY_PLACEHOLDER_VALUE_3;
    private String placeHolderType4 = Constants.KEY_PLACEHOLDER_VALUE_4;
    private String placeHolderType5 = Constants.KEY_PLACEHOLDER_VALUE_5;
    private String placeHolderType6 = Constants.KEY_PLACEHOLDER_VALUE_6;
    private String placeHolderType7 = Constants.KEY_PLACEHOLDER_VALUE_7;
    private String placeHolderType8 = Constants.KEY_PLACEHOLDER_VALUE_8;

    /**
     * Stored as a string key that starts at the Constants default; setWatchHands replaces it
     * unchecked.
     */
    private String watchHands = Constants.KEY_WATCH_HANDS_VALUE;


    /**
     * The default unit "C" matches the unit given to the default currentWeatherData below, but the
     * two are separate fields, so changing one does not change the other.
     */
    private String weatherUnit = "C";

    /**
     * Scalar weather reading kept apart from currentWeatherData; both temperature and icon start
     * at 0 and change only through their own setters.
     */
    private float weatherTemp = 0;
    private int weatherIcon = 0;

    /**
     * Starts false, so a fresh config reports 12-hour format until setUse24hFormat(true) is
     * called.
     */
    private boolean use24hFormat = false;


    /**
     * Colors are ints, with one interactive and one ambient value per element (background, text,
     * border); each is set on its own, so changing an interactive color leaves its ambient partner
     * as it was.
     */
    private int backgroundColor = Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE;
    private int backgroundAmbientColor = Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE;
    private int textColor = Constants.DEFAULT_TEXT_COLOR_VALUE;
    private int textColorAmbient = Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE;

    private int borderColor = Constants.DEFAULT_BORDER_COLOR_VALUE;
    private int borderColorAmbient = Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE;


    /**
     * Stays 0 until setBatteryLevel runs, so a fresh config reads as an empty battery rather than
     * an unknown one.
     */
    private int batteryLevel = 0;

    /**
     * Screen time and background image start from Constants defaults and are stored unchecked by
     * their setters.
     */
    private int screenTime = Constants.DEFAULT_SCREEN_TIME;

    private int bgImage = Constants.DEFAULT_BG;

    /**
     * Smooth seconds, full ambient and animation all default to false.
     */
    private boolean smoothSeconds = false;

    private boolean fullAmbient = false;

    private boolean useAnimation = false;

    /**
     * Unlike most flags here, interactive use and the tap indicator default to true.
     */
    private boolean useInteractive = true;
    private boolean useTapIndicator = true;


    /**
     * -1 is the starting value and is distinct from a real count of 0. These counts are not tied
     * to missedCallsList or unreadMessageList, and nothing here keeps a count equal to its list's
     * size.
     */
    private int missedCalls = -1;
    private int unreadSMS = -1;
    private int colorPreset;

    private boolean showShortcuts;
    /**
     * Defaults to true, as does smallPeekCard below.
     */
    private boolean transparentPeek = true;

    /**
     * An int selector starting at Constants.KEY_DATE_FORMAT_DEFAULT, not a format pattern string.
     */
    private int dateFormatSpinner = Constants.KEY_DATE_FORMAT_DEFAULT;

    private boolean okCenter = false;

    private boolean smallPeekCard = true;

    /**
     * Locked and premium both start false and are plain flags; setting one has no effect on any
     * other field.
     */
    private boolean locked = false;

    private boolean usePremium = false;

    /**
     * Starts in CLOCK view with the stopwatch flag false; that flag has two setters,
     * setStopWatchRunning and setIsStopWatchRunning, which write the same field.
     */
    private WatchOption viewOption = WatchOption.CLOCK;
    private boolean isStopWatchRunning = false;

    /**
     * Both are null until set, and toString then prints them as 'null'. The id and the text are
     * set separately and are never checked against each other.
     */
    private String timeZoneId;
    private String timeZoneText;

    /**
     * Defaults to true.
     */
    private boolean leadingZero = true;


    /**
     * Default weather object built with zeros, unit "C", two empty lists and "No Location", so
     * getCurrentWeatherData returns a non-null value unless a caller sets null.
     */
    private CurrentWeatherData currentWeatherData = new CurrentWeatherData(0, 0, "C", 0, new ArrayList<>(), new ArrayList<>(), "No Location");
    /**
     * These lists start empty rather than null, so callers can iterate or add to them without a
     * null check until a setter replaces them.
     */
    private List<String> missedCallsList = new ArrayList<>();
    private List<String> unreadMessageList = new ArrayList<>();
    private List<StepHistory> stepHistories = new ArrayList<>();


    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderColorAmbient() {
        return borderColorAmbient;
    }

    public void setBorderColorAmbient(int borderColorAmbient) {
        this.borderColorAmbient = borderColorAmbient;
    }

    public int getTextColorAmbient() {
        return textColorAmbient;
    }

    public void setTextColorAmbient(int textColorAmbient) {
        this.textColorAmbient = textColorAmbient;
    }

    /**
     * Writes the same field as setIsStopWatchRunning, so either setter can be used.
     */
    public void setStopWatchRunning(boolean stopWatchRunning) {
        isStopWatchRunning = stopWatchRunning;
    }

    public int getBackgroundAmbientColor() {
        return backgroundAmbientColor;
    }

    public void setBackgroundAmbientColor(int backgroundAmbientColor) {
        this.backgroundAmbientColor = backgroundAmbientColor;
    }

    public boolean isUsePremium() {
        return usePremium;
    }

    public void setUsePremium(boolean usePremium) {
        this.usePremium = usePremium;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }


    public boolean isShowShortcuts() {
        return showShortcuts;
    }

    public void setShowShortcuts(boolean showShortcuts) {
        this.showShortcuts = showShortcuts;
    }

    /**
     * Returns 0 if setColorPreset was never called.
     */
    public int getColorPreset() {
        return colorPreset;
    }


    public void setColorPreset(int colorPreset) {
        this.colorPreset = colorPreset;
    }


    public boolean isUseCompassSensor() {
        return useCompassSensor;
    }

    public void setUseCompassSensor(boolean useCompassSensor) {
        this.useCompassSensor = useCompassSensor;
    }


    public boolean isUse24hFormat() {
        return use24hFormat;
    }

    public void setUse24hFormat(boolean use24hFormat) {
        this.use24hFormat = use24hFormat;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public float getWeatherTemp() {
        return weatherTemp;
    }

    public void setWeatherTemp(float weatherTemp) {
        this.weatherTemp = weatherTemp;
    }

    public String getPlaceHolderType1() {
        return placeHolderType1;
    }

    public void setPlaceHolderType1(String placeHolderType1) {
        this.placeHolderType1 = placeHolderType1;
    }

    public String getPlaceHolderType2() {
        return placeHolderType2;
    }

    public void setPlaceHolderType2(String placeHolderType2) {
        this.placeHolderType2 = placeHolderType2;
    }

    public String getPlaceHolderType3() {
        return placeHolderType3;
    }

    public void setPlaceHolderType3(String placeHolderType3) {
        this.placeHolderType3 = placeHolderType3;
    }

    public String getPlaceHolderType4() {
        return placeHolderType4;
    }

    public void setPlaceHolderType4(String placeHolderType4) {
        this.placeHolderType4 = placeHolderType4;
    }


    public String getPlaceHolderType6() {
        return placeHolderType6;
    }

    public void setPlaceHolderType6(String placeHolderType6) {
        this.placeHolderType6 = placeHolderType6;
    }

    public String getPlaceHolderType7() {
        return placeHolderType7;
    }

    public void setPlaceHolderType7(String placeHolderType7) {
        this.placeHolderType7 = placeHolderType7;
    }

    public String getPlaceHolderType8() {
        return placeHolderType8;
    }

    public void setPlaceHolderType8(String placeHolderType8) {
        this.placeHolderType8 = placeHolderType8;
    }

    public String getWeatherUnit() {
        return weatherUnit;
    }

    public void setWeatherUnit(String weatherUnit) {
        this.weatherUnit = weatherUnit;
    }

    public int getScreenTime() {
        return screenTime;
    }

    public void setScreenTime(int screenTime) {
        this.screenTime = screenTime;
    }

    public int getBgImage() {
        return bgImage;
    }

    public void setBgImage(int bgImage) {
        this.bgImage = bgImage;
    }


    /**
     * Returns -1 until setMissedCalls runs.
     */
    public int getMissedCalls() {
        return missedCalls;
    }


    public void setMissedCalls(int missedCalls) {
        this.missedCalls = missedCalls;
    }

    public int getUnreadSMS() {
        return unreadSMS;
    }

    public void setUnreadSMS(int unreadSMS) {
        this.unreadSMS = unreadSMS;
    }

    public boolean isSmoothSeconds() {
        return smoothSeconds;
    }

    public void setSmoothSeconds(boolean smoothSeconds) {
        this.smoothSeconds = smoothSeconds;
    }

    public boolean isFullAmbient() {
        return fullAmbient;
    }

    public void setFullAmbient(boolean fullAmbient) {
        this.fullAmbient = fullAmbient;
    }

    public boolean isUseAnimation() {
        return useAnimation;
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public String getWatchHands() {
        return watchHands;
    }

    public void setWatchHands(String watchHands) {
        this.watchHands = watchHands;
    }

    public boolean isTransparentPeek() {
        return transparentPeek;
    }

    public void setTransparentPeek(boolean transparentPeek) {
        this.transparentPeek = transparentPeek;
    }


    public int getDateFormatSpinner() {
        return dateFormatSpinner;
    }

    public void setDateFormatSpinner(int dateFormatSpinner) {
        this.dateFormatSpinner = dateFormatSpinner;
    }

    public boolean isOkCenter() {
        return okCenter;
    }

    public void setOkCenter(boolean okCenter) {
        this.okCenter = okCenter;
    }

    public boolean isSmallPeekCard() {
        return smallPeekCard;
    }

    public void setSmallPeekCard(boolean smallPeekCard) {
        this.smallPeekCard = smallPeekCard;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * object's state. The same holds for getUnreadMessageList and getStepHistories.
     */
    public List<String> getMissedCallsList() {
        return missedCallsList;
    }

    public List<String> getUnreadMessageList() {
        return unreadMessageList;
    }


    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here; passing null makes the matching getter return null.
     */
    public void setMissedCallsList(List<String> missedCallsList) {
        this.missedCallsList = missedCallsList;
    }

    public void setUnreadMessageList(List<String> unreadMessageList) {
        this.unreadMessageList = unreadMessageList;
    }

    /**
     * Returns the stored reference, which is shared with whoever passed it to the setter.
     */
    public CurrentWeatherData getCurrentWeatherData() {
        return currentWeatherData;
    }

    public void setCurrentWeatherData(CurrentWeatherData currentWeatherData) {
        this.currentWeatherData = currentWeatherData;
    }

    public boolean isUseInteractive() {
        return useInteractive;
    }

    public void setUseInteractive(boolean useInteractive) {
        this.useInteractive = useInteractive;
    }

    public boolean isUseTapIndicator() {
        return useTapIndicator;
    }

    public void setUseTapIndicator(boolean useTapIndicator) {
        this.useTapIndicator = useTapIndicator;
    }

    public WatchOption getViewOption() {
        return viewOption;
    }

    public void setViewOption(WatchOption viewOption) {
        this.viewOption = viewOption;
    }

    public boolean isStopWatchRunning() {
        return isStopWatchRunning;
    }

    /**
     * Same effect as setStopWatchRunning.
     */
    public void setIsStopWatchRunning(boolean isStopWatchRunning) {
        this.isStopWatchRunning = isStopWatchRunning;
    }

    /**
     * Live list, not a copy; changes made through the result are kept here.
     */
    public List<StepHistory> getStepHistories() {
        return stepHistories;
    }

    public void setStepHistories(List<StepHistory> stepHistories) {
        this.stepHistories = stepHistories;
    }

    public String getPlaceHolderType5() {
        return placeHolderType5;
    }

    public void setPlaceHolderType5(String placeHolderType5) {
        this.placeHolderType5 = placeHolderType5;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneText() {
        return timeZoneText;
    }

    public void setTimeZoneText(String timeZoneText) {
        this.timeZoneText = timeZoneText;
    }

    public boolean isLeadingZero() {
        return leadingZero;
    }

    public void setLeadingZero(boolean leadingZero) {
        this.leadingZero = leadingZero;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null shows as 'null'. The weather
        // object and the lists print through their own toString.
        return "ConfigData{" +
                "useCompassSensor=" + useCompassSensor +
                ", placeHolderType1='" + placeHolderType1 + '\'' +
                ", placeHolderType2='" + placeHolderType2 + '\'' +
                ", placeHolderType3='" + placeHolderType3 + '\'' +
                ", placeHolderType4='" + placeHolderType4 + '\'' +
                ", placeHolderType5='" + placeHolderType5 + '\'' +
                ", placeHolderType6='" + placeHolderType6 + '\'' +
                ", placeHolderType7='" + placeHolderType7 + '\'' +
                ", placeHolderType8='" + placeHolderType8 + '\'' +
                ", watchHands='" + watchHands + '\'' +
                ", weatherUnit='" + weatherUnit + '\'' +
                ", weatherTemp=" + weatherTemp +
                ", weatherIcon=" + weatherIcon +
                ", use24hFormat=" + use24hFormat +
                ", backgroundColor=" + backgroundColor +
                ", backgroundAmbientColor=" + backgroundAmbientColor +
                ", textColor=" + textColor +
                ", textColorAmbient=" + textColorAmbient +
                ", borderColor=" + borderColor +
                ", borderColorAmbient=" + borderColorAmbient +
                ", batteryLevel=" + batteryLevel +
                ", screenTime=" + screenTime +
                ", bgImage=" + bgImage +
                ", smoothSeconds=" + smoothSeconds +
                ", fullAmbient=" + fullAmbient +
                ", useAnimation=" + useAnimation +
                ", useInteractive=" + useInteractive +
                ", useTapIndicator=" + useTapIndicator +
                ", missedCalls=" + missedCalls +
                ", unreadSMS=" + unreadSMS +
                ", colorPreset=" + colorPreset +
                ", showShortcuts=" + showShortcuts +
                ", transparentPeek=" + transparentPeek +
                ", dateFormatSpinner=" + dateFormatSpinner +
                ", okCenter=" + okCenter +
                ", smallPeekCard=" + smallPeekCard +
                ", locked=" + locked +
                ", usePremium=" + usePremium +
                ", viewOption=" + viewOption +
                ", isStopWatchRunning=" + isStopWatchRunning +
                ", timeZoneId='" + timeZoneId + '\'' +
                ", timeZoneText='" + timeZoneText + '\'' +
                ", leadingZero=" + leadingZero +
                ", currentWeatherData=" + currentWeatherData +
                ", missedCallsList=" + missedCallsList +
                ", unreadMessageList=" + unreadMessageList +
                ", stepHistories=" + stepHistories +
                '}';
    }
}
