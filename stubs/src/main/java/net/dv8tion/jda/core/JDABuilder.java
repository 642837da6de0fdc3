package net.dv8tion.jda.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.login.LoginException;

/** Stand-in for JDA 3's JDABuilder: any token logs in to the stand-in Discord. */
public class JDABuilder {
    private final List<Object> listeners = new ArrayList<>();

    /**
     * The account type is ignored; JDA 3 uses it to log in.
     */
    public JDABuilder(AccountType accountType) {
    }

    public JDABuilder setToken(String token) {
        return this;
    }

    public JDABuilder addEventListener(Object... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
        return this;
    }

    public JDA buildBlocking() throws LoginException, InterruptedException {
        return new JDA(listeners);
    }
}
