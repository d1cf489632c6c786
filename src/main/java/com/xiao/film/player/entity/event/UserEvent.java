/*
 * Declares an empty event class that carries no fields or methods.
 */
package com.xiao.film.player.entity.event;

public class UserEvent {
}
