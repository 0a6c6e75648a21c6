package activities.web.controller;

public class TestCtScoreActivityController {
}
