/*
 * Static registry mapping a control interface to the concrete class used for it. Adding the same
 * base again replaces the earlier class, and getControlClass returns null for an unregistered
 * base.
 */
package fr.m6.m6replay.media.control;

import java.util.HashMap;

public class ControlLocator {
    private static final HashMap<Class<? extends Control>, Class<? extends Control>> sMap
            = new HashMap<>();

    public static <Base extends Control, Concrete extends Base> void addControlClass(Class<Base> baseClass,
            Class<Concrete> concreteClass) {
        sMap.put(baseClass, concreteClass);
    }

    @SuppressWarnings("unchecked")
    public static <Base extends Control, Concrete extends Base> Class<Concrete> getControlClass(Class<Base> baseClass) {
        return (Class<Concrete>) (Class) sMap.get(baseClass);
    }
}
