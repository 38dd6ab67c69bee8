package com.fenvobex.models;

/**
 * A ticket sale point on the map. ServerEngine keeps a list of them (ticketMapPoints) and
 * CustomOnListener hands them on (OnTicketPoint, OnTicketPoints); neither reads a member of it,
 * the points shown come as {@link MapSalePointItem}.
 */
public class TicketPoint {
}
