/*
 * Carries the same two public fields and getters as OfferElement, a description and a web path,
 * both set by the constructor.
 */
package com.quasavo.parryreward;

public class OfferElementJeyam {
    public String description,webPath;
    public OfferElementJeyam(String description, String web_Path)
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
