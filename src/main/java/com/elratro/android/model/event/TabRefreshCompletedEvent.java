/*
 * Carries no fields, so an instance conveys nothing beyond its own type.
 */
package com.elratro.android.model.event;

public class TabRefreshCompletedEvent {
}
