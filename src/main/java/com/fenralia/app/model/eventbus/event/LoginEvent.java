package com.fenralia.app.model.eventbus.event;

/** Posted on the default EventBus when a user has signed in. */
public class LoginEvent {
}
