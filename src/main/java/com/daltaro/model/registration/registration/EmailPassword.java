package com.daltaro.model.registration.registration;

import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.model.Screen;
import com.daltaro.registration.signup.EmailPasswordFragment;

/**
 * The first registration step of the email sign-up: the email and password of the new account.
 */
@ComponentHandlerMapping(EmailPasswordFragment.class)
public class EmailPassword extends Screen
{
	private static final long serialVersionUID = 2204567938812771903L;
}
