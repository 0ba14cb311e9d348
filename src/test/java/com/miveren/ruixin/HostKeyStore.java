/*
 * Registers one JCA provider whose two services share a single alias map. A Generator created
 * through KeyPairGenerator writes into that map, and a Store created through KeyStore reads from
 * it, so a pair generated once is visible to every store from the same install(). A later
 * install() drops all of it. The generator must get a KeyPairGeneratorSpec through initialize
 * before generateKeyPair. It builds the pair's certificate in selfSigned, which assembles the
 * X.509 structure with Bouncy Castle and then parses it back with the JDK's CertificateFactory.
 */
package com.miveren.ruixin;

import android.security.KeyPairGeneratorSpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V1TBSCertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.x500.X500Principal;

/**
 * The host's stand-in for the device's key store, the security provider "AndroidKeyStore" that Android installs in
 * every app process (Robolectric has none). It does what the app's KeyStoreCipher asks of it: KeyPairGenerator "RSA"
 * with a KeyPairGeneratorSpec makes an RSA key pair and its self-signed certificate (the spec's subject, serial and
 * dates) and keeps them under the spec's alias; KeyStore "AndroidKeyStore" (load(null), containsAlias, getCertificate,
 * getKey) reads them. Keys live in memory, one store per install (a fresh device per start); the ciphers are the JDK's.
 * The members the app doesn't call throw UnsupportedOperationException.
 */
public final class HostKeyStore extends Provider {

    /**
     * Used both as the provider name and as the KeyStore type that the store service answers to.
     */
    public static final String NAME = "AndroidKeyStore";

    /** Alias -> [private key, certificate]. */
    private final Map<String, Object[]> entries = new ConcurrentHashMap<>();

    /**
     * Each Service overrides newInstance to pass this provider's entries map to a new engine.
     * Because of that, the class-name argument is never used to build the engine by reflection.
     */
    private HostKeyStore() {
        super(NAME, "1.0", "host stand-in for Android's key store");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new Store(entries);
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new Generator(entries);
            }
        });
    }

    /** Installs a fresh key store in place of any earlier one, as the platform does when a process starts. */
    public static void install() {
        // Removing first matters: Security.addProvider ignores a provider whose name is already
        // installed, so without this step the earlier store and its keys would stay.
        Security.removeProvider(NAME);
        // The provider is appended after the existing ones. Lookups that name it still reach it,
        // but a plain RSA lookup finds an earlier provider first.
        Security.addProvider(new HostKeyStore());
    }

    /** A self-signed X.509 certificate (SHA256withRSA) of the key pair. */
    public static Certificate selfSigned(KeyPair pair, X500Principal subject, BigInteger serial, Date start, Date end)
            throws GeneralSecurityException {
        try {
            // Re-reads the principal's DER encoding, so the Bouncy Castle name keeps the same
            // attributes and encoding.
            X500Name name = X500Name.getInstance(subject.getEncoded());
            // The same identifier appears inside the signed body and again in the outer sequence,
            // as X.509 requires.
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
            // A version 1 body carries no extensions. Issuer and subject are the same name, which
            // makes the certificate self-signed.
            V1TBSCertificateGenerator tbs = new V1TBSCertificateGenerator();
            tbs.setSerialNumber(new ASN1Integer(serial));
            tbs.setIssuer(name);
            tbs.setSubject(name);
            tbs.setStartDate(new Time(start));
            tbs.setEndDate(new Time(end));
            tbs.setSignature(algorithm);
            // The JDK encodes a public key as SubjectPublicKeyInfo DER, so those bytes are read as
            // they are.
            tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
            TBSCertificate body = tbs.generateTBSCertificate();
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(pair.getPrivate());
            // Signs the DER of the body, which is exactly what goes first in the outer sequence.
            signature.update(body.getEncoded());
            ASN1EncodableVector certificate = new ASN1EncodableVector();
            certificate.add(body);
            certificate.add(algorithm);
            certificate.add(new DERBitString(signature.sign()));
            // The DER sequence is body, algorithm, signature. Parsing it yields the JDK
            // Certificate that Store hands out.
            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(new DERSequence(certificate).getEncoded()));
        } catch (java.io.IOException e) {
            // getEncoded can throw IOException, which is wrapped so callers handle one checked
            // exception type.
            throw new GeneralSecurityException("encoding the certificate", e);
        }
    }

    /** KeyPairGenerator "RSA" of the key store: generateKeyPair keeps the pair and its certificate under the alias. */
    public static final class Generator extends KeyPairGeneratorSpi {
        private final Map<String, Object[]> entries;
        /**
         * Null until initialize receives a spec, and generateKeyPair refuses to run before then.
         */
        private KeyPairGeneratorSpec spec;

        Generator(Map<String, Object[]> entries) {
            this.entries = entries;
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // Only a KeyPairGeneratorSpec carries the alias, subject, serial and dates that
            // generateKeyPair needs.
            if (!(params instanceof KeyPairGeneratorSpec)) {
                throw new InvalidAlgorithmParameterException("AndroidKeyStore RSA takes a KeyPairGeneratorSpec");
            }
            spec = (KeyPairGeneratorSpec) params;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // A key size alone gives no alias to store the pair under, so it is refused.
            throw new UnsupportedOperationException("AndroidKeyStore RSA takes a KeyPairGeneratorSpec");
        }

        @Override
        public KeyPair generateKeyPair() {
            if (spec == null) {
                throw new IllegalStateException("not initialized with a KeyPairGeneratorSpec");
            }
            try {
                // No provider is named here, so an earlier provider's RSA generator is chosen
                // instead of this class, and the call does not recurse.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
                // A key size of zero or less falls back to 2048 bits. For example, a spec with
                // size 0 gives a 2048-bit pair.
                rsa.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
                KeyPair pair = rsa.generateKeyPair();
                Certificate certificate = selfSigned(pair, spec.getSubjectDN(), spec.getSerialNumber(),
                        spec.getStartDate(), spec.getEndDate());
                // A second pair under the same alias replaces the first. Slot 0 holds the private
                // key and slot 1 the certificate, the order that engineGetKey and
                // engineGetCertificate read.
                entries.put(spec.getKeystoreAlias(), new Object[] {pair.getPrivate(), certificate});
                return pair;
            } catch (GeneralSecurityException e) {
                // generateKeyPair cannot declare checked exceptions, so failures are rethrown
                // unchecked.
                throw new IllegalStateException("generating the key pair", e);
            }
        }
    }

    /** KeyStore "AndroidKeyStore": the entries the generator made. */
    public static final class Store extends KeyStoreSpi {
        /**
         * The same map the Generator writes to, so pairs generated after this store was created
         * are visible through it.
         */
        private final Map<String, Object[]> entries;

        Store(Map<String, Object[]> entries) {
            this.entries = entries;
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Only load(null) is accepted. Loading reads nothing and leaves the existing entries
            // as they are.
            if (stream != null) {
                throw new UnsupportedOperationException("AndroidKeyStore loads with a null stream");
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object[] entry = entries.get(alias);
            // An unknown alias gives null instead of an exception, and the password is ignored.
            return entry == null ? null : (PrivateKey) entry[0];
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Object[] entry = entries.get(alias);
            // Returns the self-signed certificate from slot 1, or null for an unknown alias.
            return entry == null ? null : (Certificate) entry[1];
        }

        /**
         * Every engine method from here to the end throws UnsupportedOperationException, so a
         * caller that needs chains, aliases, size, deletion or storing reaches an exception.
         */
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Enumeration<String> engineAliases() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int engineSize() {
            throw new UnsupportedOperationException();
        }

        /**
         * Entries cannot be removed through the store, and only a new install() clears them.
         */
        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            throw new UnsupportedOperationException();
        }

        /**
         * Nothing is ever written out, and keys exist only in memory for the current install.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
