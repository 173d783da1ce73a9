/*
 * Stores one mask's effect settings as independent string fields, each written by its setter and
 * returned unchanged by its getter. Nothing here parses, validates or defaults a value: every
 * field starts null, a later call to the same setter replaces the earlier value, and no field
 * depends on another. The effects take four shapes: status only (sepia, grayscale, monochrome,
 * sketch), status with a Value (blur, pixelation, posterize), status with a file (curve), and
 * status, opacity and file for each of the 21 blend effects from difference through subtract.
 */
package com.jalletro.fencyframes.PhotoFrame.model;

/**
 * One mask of a theme's def.json: the mask file name and, per effect, its Status ("ON" to
 * apply), Value or Opacity, and DefaultFile (a texture or curve in the theme folder). All values
 * are kept as the strings read.
 */
public class MaskConfig {

    /** Name of the mask's own file (<maskName>.txt) in the theme folder. */
    public String maskName;

    /**
     * Blur is one of three effects held as a status plus a Value. The two are stored separately,
     * so a mask can carry a blur value while its status is anything but "ON", and the value is
     * simply kept.
     */
    private String blurStatus;
    private String blurValue;
    /**
     * Pixelation follows the blur layout; its value is text, so "12" stays the string "12" until
     * whoever reads it converts it to a number.
     */
    private String pixelationStatus;
    private String pixelationValue;
    /**
     * Sepia, grayscale, monochrome and sketch have a status field and nothing else: no Value,
     * Opacity or file is kept for them.
     */
    private String sepiaStatus;
    private String grayscaleStatus;
    private String monochromeStatus;
    private String sketchStatus;
    private String posterizeStatus;
    /**
     * Posterize is the third status-plus-Value effect; like the others, its value is not
     * range-checked here.
     */
    private String posterizeValue;
    /**
     * Curve pairs its status with a file name instead of a value, the only effect with that shape.
     */
    private String curveStatus;
    private String curveFile;
    /**
     * From here on each blend effect has exactly three fields in the same order: status, opacity
     * text and file name. Twenty-one effects use this layout, 63 fields in all.
     */
    private String differenceStatus;
    private String differenceOpacity;
    private String differenceFile;
    /**
     * Like every triple, color burn's status, opacity and file can be set in any order and in any
     * subset, so an "ON" status with a null file is a state this class allows.
     */
    private String colorBurnStatus;
    private String colorBurnOpacity;
    private String colorBurnFile;
    private String dodgeStatus;
    private String dodgeOpacity;
    private String dodgeFile;
    private String darkenStatus;
    private String darkenOpacity;
    private String darkenFile;
    private String dissolveStatus;
    private String dissolveOpacity;
    private String dissolveFile;
    private String exclusionStatus;
    private String exclusionOpacity;
    private String exclusionFile;
    private String hardLightStatus;
    private String hardLightOpacity;
    private String hardLightFile;
    private String lightenStatus;
    private String lightenOpacity;
    private String lightenFile;
    private String addStatus;
    private String addOpacity;
    private String addFile;
    private String divideStatus;
    private String divideOpacity;
    private String divideFile;
    private String multiplyStatus;
    private String multiplyOpacity;
    private String multiplyFile;
    private String overlayStatus;
    private String overlayOpacity;
    private String overlayFile;
    private String screenStatus;
    private String screenOpacity;
    private String screenFile;
    private String alphaStatus;
    private String alphaOpacity;
    private String alphaFile;
    private String colorStatus;
    private String colorOpacity;
    private String colorFile;
    /**
     * Hue, saturation and luminosity each have their own triple, so setting one effect's status
     * never changes another's.
     */
    private String hueStatus;
    private String hueOpacity;
    private String hueFile;
    private String saturationStatus;
    private String saturationOpacity;
    private String saturationFile;
    private String luminosityStatus;
    private String luminosityOpacity;
    private String luminosityFile;
    private String linearBurnStatus;
    private String linearBurnOpacity;
    private String linearBurnFile;
    private String softLightStatus;
    private String softLightOpacity;
    private String softLightFile;
    private String subtractStatus;
    private String subtractOpacity;
    private String subtractFile;

    /**
     * Each setter stores its argument as given, null included, with no trimming or case change. "
     * on" or "on" is kept as passed and would not equal "ON" in a String.equals test.
     */
    public void setBlurStatus(String blurStatus) {
        this.blurStatus = blurStatus;
    }

    /**
     * Each getter returns the stored reference itself, which is null for any field whose setter
     * was never called.
     */
    public String getBlurStatus() {
        return blurStatus;
    }

    public void setBlurValue(String blurValue) {
        this.blurValue = blurValue;
    }

    /**
     * The blur value comes back as text, so a caller needing a number must parse it and handle
     * null or non-numeric text; Float.parseFloat on null, for example, throws a
     * NullPointerException.
     */
    public String getBlurValue() {
        return blurValue;
    }

    public void setPixelationStatus(String pixelationStatus) {
        this.pixelationStatus = pixelationStatus;
    }

    public String getPixelationStatus() {
        return pixelationStatus;
    }

    public void setPixelationValue(String pixelationValue) {
        this.pixelationValue = pixelationValue;
    }

    public String getPixelationValue() {
        return pixelationValue;
    }

    public void setSepiaStatus(String sepiaStatus) {
        this.sepiaStatus = sepiaStatus;
    }

    public String getSepiaStatus() {
        return sepiaStatus;
    }

    public void setGrayscaleStatus(String grayscaleStatus) {
        this.grayscaleStatus = grayscaleStatus;
    }

    public String getGrayscaleStatus() {
        return grayscaleStatus;
    }

    public void setMonochromeStatus(String monochromeStatus) {
        this.monochromeStatus = monochromeStatus;
    }

    public String getMonochromeStatus() {
        return monochromeStatus;
    }

    public void setSketchStatus(String sketchStatus) {
        this.sketchStatus = sketchStatus;
    }

    /**
     * Writes the same public maskName field that callers can also assign directly; whichever write
     * happens last is the name kept.
     */
    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    public void setPosterizeStatus(String posterizeStatus) {
        this.posterizeStatus = posterizeStatus;
    }

    public String getPosterizeStatus() {
        return posterizeStatus;
    }

    public void setPosterizeValue(String posterizeValue) {
        this.posterizeValue = posterizeValue;
    }

    public String getPosterizeValue() {
        return posterizeValue;
    }

    /**
     * Curve's status and file are set by separate calls; setting only one leaves the other null.
     */
    public void setCurveStatus(String curveStatus) {
        this.curveStatus = curveStatus;
    }

    /**
     * Stores only the file name given, not a path or the file's contents.
     */
    public void setCurveFile(String curveFile) {
        this.curveFile = curveFile;
    }

    public void setDifferenceStatus(String differenceStatus) {
        this.differenceStatus = differenceStatus;
    }

    public String getDifferenceStatus() {
        return differenceStatus;
    }

    /**
     * The opacity keeps its textual form, so "0.7" and ".70" remain different strings here even
     * though they parse to the same number.
     */
    public void setDifferenceOpacity(String differenceOpacity) {
        this.differenceOpacity = differenceOpacity;
    }

    public String getDifferenceOpacity() {
        return differenceOpacity;
    }

    public void setDifferenceFile(String differenceFile) {
        this.differenceFile = differenceFile;
    }

    /**
     * Returns the difference file name exactly as set, or null when none was set.
     */
    public String getDifferenceFile() {
        return differenceFile;
    }

    public void setColorBurnStatus(String colorBurnStatus) {
        this.colorBurnStatus = colorBurnStatus;
    }

    public String getColorBurnStatus() {
        return colorBurnStatus;
    }

    public void setColorBurnOpacity(String colorBurnOpacity) {
        this.colorBurnOpacity = colorBurnOpacity;
    }

    public String getColorBurnOpacity() {
        return colorBurnOpacity;
    }

    public void setColorBurnFile(String colorBurnFile) {
        this.colorBurnFile = colorBurnFile;
    }

    public String getColorBurnFile() {
        return colorBurnFile;
    }

    public void setDodgeStatus(String dodgeStatus) {
        this.dodgeStatus = dodgeStatus;
    }

    public String getDodgeStatus() {
        return dodgeStatus;
    }

    public void setDodgeOpacity(String dodgeOpacity) {
        this.dodgeOpacity = dodgeOpacity;
    }

    public String getDodgeOpacity() {
        return dodgeOpacity;
    }

    public void setDodgeFile(String dodgeFile) {
        this.dodgeFile = dodgeFile;
    }

    public String getDodgeFile() {
        return dodgeFile;
    }

    public void setDarkenStatus(String darkenStatus) {
        this.darkenStatus = darkenStatus;
    }

    public String getDarkenStatus() {
        return darkenStatus;
    }

    public void setDarkenOpacity(String darkenOpacity) {
        this.darkenOpacity = darkenOpacity;
    }

    public String getDarkenOpacity() {
        return darkenOpacity;
    }

    /**
     * Passing null here clears a file set earlier, since the field takes whatever is given.
     */
    public void setDarkenFile(String darkenFile) {
        this.darkenFile = darkenFile;
    }

    public String getDarkenFile() {
        return darkenFile;
    }

    public void setDissolveStatus(String dissolveStatus) {
        this.dissolveStatus = dissolveStatus;
    }

    public String getDissolveStatus() {
        return dissolveStatus;
    }

    public void setDissolveOpacity(String dissolveOpacity) {
        this.dissolveOpacity = dissolveOpacity;
    }

    public String getDissolveOpacity() {
        return dissolveOpacity;
    }

    public void setDissolveFile(String dissolveFile) {
        this.dissolveFile = dissolveFile;
    }

    public String getDissolveFile() {
        return dissolveFile;
    }

    public void setExclusionStatus(String exclusionStatus) {
        this.exclusionStatus = exclusionStatus;
    }

    public String getExclusionStatus() {
        return exclusionStatus;
    }

    public void setExclusionOpacity(String exclusionOpacity) {
        this.exclusionOpacity = exclusionOpacity;
    }

    public String getExclusionOpacity() {
        return exclusionOpacity;
    }

    public void setExclusionFile(String exclusionFile) {
        this.exclusionFile = exclusionFile;
    }

    public String getExclusionFile() {
        return exclusionFile;
    }

    public void setHardLightStatus(String hardLightStatus) {
        this.hardLightStatus = hardLightStatus;
    }

    public String getHardLightStatus() {
        return hardLightStatus;
    }

    public void setHardLightOpacity(String hardLightOpacity) {
        this.hardLightOpacity = hardLightOpacity;
    }

    public String getHardLightOpacity() {
        return hardLightOpacity;
    }

    public void setHardLightFile(String hardLightFile) {
        this.hardLightFile = hardLightFile;
    }

    public String getHardLightFile() {
        return hardLightFile;
    }

    public void setLightenStatus(String lightenStatus) {
        this.lightenStatus = lightenStatus;
    }

    public String getLightenStatus() {
        return lightenStatus;
    }

    public void setLightenOpacity(String lightenOpacity) {
        this.lightenOpacity = lightenOpacity;
    }

    public String getLightenOpacity() {
        return lightenOpacity;
    }

    public void setLightenFile(String lightenFile) {
        this.lightenFile = lightenFile;
    }

    public String getLightenFile() {
        return lightenFile;
    }

    /**
     * Add's status is its own field; turning add on leaves subtract, whose triple is separate, as
     * it was.
     */
    public void setAddStatus(String addStatus) {
        this.addStatus = addStatus;
    }

    public String getAddStatus() {
        return addStatus;
    }

    public void setAddOpacity(String addOpacity) {
        this.addOpacity = addOpacity;
    }

    public String getAddOpacity() {
        return addOpacity;
    }

    public void setAddFile(String addFile) {
        this.addFile = addFile;
    }

    public String getAddFile() {
        return addFile;
    }

    public void setDivideStatus(String divideStatus) {
        this.divideStatus = divideStatus;
    }

    public String getDivideStatus() {
        return divideStatus;
    }

    public void setDivideOpacity(String divideOpacity) {
        this.divideOpacity = divideOpacity;
    }

    public String getDivideOpacity() {
        return divideOpacity;
    }

    public void setDivideFile(String divideFile) {
        this.divideFile = divideFile;
    }

    public String getDivideFile() {
        return divideFile;
    }

    public void setMultiplyStatus(String multiplyStatus) {
        this.multiplyStatus = multiplyStatus;
    }

    public String getMultiplyStatus() {
        return multiplyStatus;
    }

    public void setMultiplyOpacity(String multiplyOpacity) {
        this.multiplyOpacity = multiplyOpacity;
    }

    public String getMultiplyOpacity() {
        return multiplyOpacity;
    }

    public void setMultiplyFile(String multiplyFile) {
        this.multiplyFile = multiplyFile;
    }

    public String getMultiplyFile() {
        return multiplyFile;
    }

    public void setOverlayStatus(String overlayStatus) {
        this.overlayStatus = overlayStatus;
    }

    public String getOverlayStatus() {
        return overlayStatus;
    }

    public void setOverlayOpacity(String overlayOpacity) {
        this.overlayOpacity = overlayOpacity;
    }

    /**
     * Returns the overlay opacity unchanged; an empty string stays empty rather than becoming
     * null.
     */
    public String getOverlayOpacity() {
        return overlayOpacity;
    }

    public void setOverlayFile(String overlayFile) {
        this.overlayFile = overlayFile;
    }

    public String getOverlayFile() {
        return overlayFile;
    }

    public void setScreenStatus(String screenStatus) {
        this.screenStatus = screenStatus;
    }

    public String getScreenStatus() {
        return screenStatus;
    }

    public void setScreenOpacity(String screenOpacity) {
        this.screenOpacity = screenOpacity;
    }

    public String getScreenOpacity() {
        return screenOpacity;
    }

    public void setScreenFile(String screenFile) {
        this.screenFile = screenFile;
    }

    public String getScreenFile() {
        return screenFile;
    }

    public void setAlphaStatus(String alphaStatus) {
        this.alphaStatus = alphaStatus;
    }

    public String getAlphaStatus() {
        return alphaStatus;
    }

    public void setAlphaOpacity(String alphaOpacity) {
        this.alphaOpacity = alphaOpacity;
    }

    public String getAlphaOpacity() {
        return alphaOpacity;
    }

    public void setAlphaFile(String alphaFile) {
        this.alphaFile = alphaFile;
    }

    public String getAlphaFile() {
        return alphaFile;
    }

    public void setColorStatus(String colorStatus) {
        this.colorStatus = colorStatus;
    }

    public String getColorStatus() {
        return colorStatus;
    }

    public void setColorOpacity(String colorOpacity) {
        this.colorOpacity = colorOpacity;
    }

    public String getColorOpacity() {
        return colorOpacity;
    }

    public void setColorFile(String colorFile) {
        this.colorFile = colorFile;
    }

    public String getColorFile() {
        return colorFile;
    }

    public void setHueStatus(String hueStatus) {
        this.hueStatus = hueStatus;
    }

    public String getHueStatus() {
        return hueStatus;
    }

    public void setHueOpacity(String hueOpacity) {
        this.hueOpacity = hueOpacity;
    }

    public String getHueOpacity() {
        return hueOpacity;
    }

    public void setHueFile(String hueFile) {
        this.hueFile = hueFile;
    }

    public String getHueFile() {
        return hueFile;
    }

    public void setSaturationStatus(String saturationStatus) {
        this.saturationStatus = saturationStatus;
    }

    public String getSaturationStatus() {
        return saturationStatus;
    }

    public void setSaturationOpacity(String saturationOpacity) {
        this.saturationOpacity = saturationOpacity;
    }

    public String getSaturationOpacity() {
        return saturationOpacity;
    }

    public void setSaturationFile(String saturationFile) {
        this.saturationFile = saturationFile;
    }

    public String getSaturationFile() {
        return saturationFile;
    }

    public void setLuminosityStatus(String luminosityStatus) {
        this.luminosityStatus = luminosityStatus;
    }

    public String getLuminosityStatus() {
        return luminosityStatus;
    }

    public void setLuminosityOpacity(String luminosityOpacity) {
        this.luminosityOpacity = luminosityOpacity;
    }

    public String getLuminosityOpacity() {
        return luminosityOpacity;
    }

    public void setLuminosityFile(String luminosityFile) {
        this.luminosityFile = luminosityFile;
    }

    public String getLuminosityFile() {
        return luminosityFile;
    }

    public void setLinearBurnStatus(String linearBurnStatus) {
        this.linearBurnStatus = linearBurnStatus;
    }

    public String getLinearBurnStatus() {
        return linearBurnStatus;
    }

    public void setLinearBurnOpacity(String linearBurnOpacity) {
        this.linearBurnOpacity = linearBurnOpacity;
    }

    public String getLinearBurnOpacity() {
        return linearBurnOpacity;
    }

    public void setLinearBurnFile(String linearBurnFile) {
        this.linearBurnFile = linearBurnFile;
    }

    public String getLinearBurnFile() {
        return linearBurnFile;
    }

    public void setSoftLightStatus(String softLightStatus) {
        this.softLightStatus = softLightStatus;
    }

    public String getSoftLightStatus() {
        return softLightStatus;
    }

    public void setSoftLightOpacity(String softLightOpacity) {
        this.softLightOpacity = softLightOpacity;
    }

    public String getSoftLightOpacity() {
        return softLightOpacity;
    }

    public void setSoftLightFile(String softLightFile) {
        this.softLightFile = softLightFile;
    }

    public String getSoftLightFile() {
        return softLightFile;
    }

    /**
     * Subtract's three setters close the class; each writes one field and returns void, so calls
     * cannot be chained.
     */
    public void setSubtractStatus(String subtractStatus) {
        this.subtractStatus = subtractStatus;
    }

    public void setSubtractOpacity(String subtractOpacity) {
        this.subtractOpacity = subtractOpacity;
    }

    public void setSubtractFile(String subtractFile) {
        this.subtractFile = subtractFile;
    }
}
