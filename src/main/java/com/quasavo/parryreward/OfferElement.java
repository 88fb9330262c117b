/*
 * Plain holder that pairs an offer's description text with its web path, the image or PDF URL that
 * the list adapter displays.
 */
package com.quasavo.parryreward;

public class OfferElement {
    public String description,webPath;
    public OfferElement(String description,String web_Path)
    {
        this.description = description;

        this.webPath = web_Path;

    }

    public String getDescription()
    {
        return description;
    }
    public String getWebPath()
    {
        return webPath;
    }
}
