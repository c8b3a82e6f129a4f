package com.mirevo.web.modules.component.service;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The values typed in for a parameter (UserInputs) and the time they are taken at (the base line of date
 * expressions).
 */
public class ParamValueDescImpl {

    /**
     * This starts as an empty list, so a new instance returns a list, not null, until a null is
     * set.
     */
    private List userInputValue = new ArrayList();

    /**
     * This is null until it is set.
     */
    private Timestamp timeBaseLine;

    public List getUserInputValue() {
        return userInputValue;
    }

    public void setUserInputValue(List userInputValue) {
        this.userInputValue = userInputValue;
    }

    public Timestamp getTimeBaseLine() {
        return timeBaseLine;
    }

    public void setTimeBaseLine(Timestamp timeBaseLine) {
        this.timeBaseLine = timeBaseLine;
    }
}
