/*
 * Bundles a button's title, color and click handler, where the handler either takes no input or
 * receives a password string.
 */
package com.app.homepage.util;

public class ButtonAction {

    public interface Event {
        void onClick();
    }

    public interface EventWithPassword {
        void onClick(String password);
    }

    public String title;
    public int color;
    /**
     * Each constructor sets exactly one of event and eventPassword and leaves the other null. The
     * two constructors without a color leave color at 0.
     */
    public Event event;
    public EventWithPassword eventPassword;

    public ButtonAction(String title, int color, Event event){
        this.title = title;
        this.color = color;
        this.event = event;
    }

    public ButtonAction(String title, int color, EventWithPassword event){
        this.title = title;
        this.color = color;
        this.eventPassword = event;
    }

    public ButtonAction(String title, Event event){
        this.title = title;
        this.event = event;
    }

    public ButtonAction(String title, EventWithPassword event){
        this.title = title;
        this.eventPassword = event;
    }

}
