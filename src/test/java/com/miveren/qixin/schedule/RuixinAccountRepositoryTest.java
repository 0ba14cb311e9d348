/*
 * Tests the repository of saved accounts in a plain Robolectric application. Saving replaces by
 * login name, the signed-in row can be queried, and deleting by one login name keeps that account
 * while dropping the others.
 */
package com.miveren.qixin.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miveren.qixin.storage.db.entity.RuixinAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The saved sign-in accounts (account switching): the repository over greenDAO keeps one row per login name,
 * finds the signed-in one, and drops the others when one account stays. A plain Application: the app's own start
 * is StartTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RuixinAccountRepositoryTest {

    private static RuixinAccount account(String loginName, boolean logined, String company) {
        RuixinAccount account = new RuixinAccount();
        account.setLoginName(loginName);
        account.setUniqName(loginName + "@corp");
        account.setIsLogined(logined);
        account.setCompanyName(company);
        return account;
    }

    @Test
    public void savedAccountsKeepOneRowPerLoginNameAndTheSignedInOne() {
        RuixinAccountRepository repository = new RuixinAccountRepository(RuntimeEnvironment.getApplication());
        repository.deleteAccountByLoginName("");

        // Two saves for "alice" leave one row, so the count below is 2. The second save's company
        // "new" and signed-in flag are what is read back.
        repository.replaceAccount(account("alice", false, "old"));
        repository.replaceAccount(account("alice", true, "new"));
        repository.replaceAccount(account("bob", false, "b"));

        List<RuixinAccount> all = repository.queryAllAccounts();
        assertEquals(2, all.size());
        RuixinAccount signedIn = repository.queryLoginedAccount();
        assertNotNull(signedIn);
        assertEquals("alice", signedIn.getLoginName());
        assertEquals("new", signedIn.getCompanyName());
        assertEquals("bob", repository.queryAccountByUniqName("bob@corp").getLoginName());

        // Deleting by "alice" keeps alice's row and removes the rest, so the lookup for "bob@corp"
        // then returns null.
        assertTrue(repository.deleteAccountByLoginName("alice"));
        assertEquals(1, repository.queryAllAccounts().size());
        assertNull(repository.queryAccountByUniqName("bob@corp"));
    }
}
