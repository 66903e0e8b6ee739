package app.core.ptz.tour.contract;

public interface TourPresenterContract {
}
