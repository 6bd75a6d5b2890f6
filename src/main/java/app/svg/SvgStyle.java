/*
 * Builds an ordered attribute map describing an SVG stroke.
 */
package app.svg;

import java.util.LinkedHashMap;

public abstract class SvgStyle {
    public static LinkedHashMap toAttributes(Integer strokeWidth) {
        LinkedHashMap<String, Object> attributes = new LinkedHashMap<>();
        attributes.put("stroke", "black");
        // A null width yields only stroke=black, while width 2 yields stroke then strokeWidth=2,
        // kept in insertion order.
        if (strokeWidth != null) {
            attributes.put("strokeWidth", strokeWidth);
        }
        return attributes.isEmpty() ? null : attributes;
    }
}
