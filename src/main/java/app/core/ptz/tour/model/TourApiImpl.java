package app.core.ptz.tour.model;

public class TourApiImpl {
}
