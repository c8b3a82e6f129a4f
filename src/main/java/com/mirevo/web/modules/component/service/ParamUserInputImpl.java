package com.mirevo.web.modules.component.service;

import java.util.Date;

import jet.parameter.UserInput;

/**
 * A parameter value as the user typed it in: a plain value, or an expression (with the date it was selected on).
 */
public class ParamUserInputImpl implements UserInput {

    private String userInput;

    /**
     * When true, userInput holds an expression rather than a plain value. It starts false.
     */
    private boolean expression;

    /**
     * This is null until it is set, and for a plain value it may stay null.
     */
    private Date selectedDate;

    public String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    public boolean isExpression() {
        return expression;
    }

    public void setExpression(boolean expression) {
        this.expression = expression;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }
}
