/*
 * Both methods load the first private-key entry from the keystore stream, build an assertion, sign
 * it and return it encoded as a string. The JWT is assembled by hand: base64url header, claims and
 * signature, joined by dots. The SAML assertion is built as a namespaced DOM through element(),
 * signed as an enveloped XML signature and serialized. Loading consumes the keystore stream, so
 * each call needs its own stream. The class keeps no state beyond two constants.
 */
package org.mule.modules.salesforce.config;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.mule.modules.salesforce.exception.SalesforceException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the signed assertions of the OAuth bearer grants with the private key of a keystore: a JWT
 * (RS256) and a SAML 2.0 assertion (XML signature). Both name the consumer key as issuer, the
 * principal as subject and the login base URL as audience, and expire in three minutes.
 */
public class OAuthTokenGeneratorService {

  /**
   * Added to the current epoch second, e.g. a token issued at 1000 gets exp 1180; the SAML
   * NotOnOrAfter uses the same offset.
   */
  private static final long LIFETIME_SECONDS = 180;
  private static final String SAML = "urn:oasis:names:tc:SAML:2.0:assertion";

  public String generateJWTToken(String consumerKey, String principal, String audience, InputStream keyStore,
                                 char[] storePassword)
      throws Exception {
    Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
    // Insertion order keeps the claims serialized as iss, sub, aud, exp. exp is a long, so Gson
    // writes it as a JSON number.
    Map<String, Object> claims = new LinkedHashMap<>();
    claims.put("iss", consumerKey);
    claims.put("sub", principal);
    claims.put("aud", audience);
    claims.put("exp", Instant.now().getEpochSecond() + LIFETIME_SECONDS);
    // The header is a fixed literal, and this joined pair is the signing input that the signature
    // covers.
    String content = base64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
        + base64.encodeToString(new Gson().toJson(claims).getBytes(StandardCharsets.UTF_8));
    Signature signature = Signature.getInstance("SHA256withRSA");
    signature.initSign((PrivateKey) loadKeyEntry(keyStore, storePassword).getPrivateKey());
    signature.update(content.getBytes(StandardCharsets.UTF_8));
    // The RSA-SHA256 signature over the UTF-8 bytes of the signing input becomes the third
    // segment, with the same unpadded URL-safe encoding.
    return content + "." + base64.encodeToString(signature.sign());
  }

  public String generateSAMLToken(String consumerKey, String principal, String audience, String recipient,
                                  InputStream keyStore, char[] storePassword)
      throws Exception {
    KeyStore.PrivateKeyEntry key = loadKeyEntry(keyStore, storePassword);
    Instant now = Instant.now();
    // Instant.toString yields ISO-8601 in UTC. now is reused so all instants in the assertion
    // match one another.
    String expiry = now.plusSeconds(LIFETIME_SECONDS).toString();
    // An XML ID may not start with a digit, which a UUID can, hence the leading underscore.
    String id = "_" + UUID.randomUUID();

    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    // Needed so that createElementNS keeps the namespaces the canonicalization depends on during
    // signing.
    documentBuilderFactory.setNamespaceAware(true);
    Document document = documentBuilderFactory.newDocumentBuilder().newDocument();
    Element assertion = element(document, document, "Assertion", null);
    assertion.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:saml", SAML);
    assertion.setAttribute("ID", id);
    // Marks ID as the element's ID attribute so the signature reference "#" plus id resolves to
    // this element. Without it, signing cannot find its target.
    assertion.setIdAttribute("ID", true);
    assertion.setAttribute("Version", "2.0");
    assertion.setAttribute("IssueInstant", now.toString());
    element(document, assertion, "Issuer", consumerKey);
    Element subject = element(document, assertion, "Subject", null);
    element(document, subject, "NameID", principal)
        .setAttribute("Format", "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");
    Element confirmation = element(document, subject, "SubjectConfirmation", null);
    confirmation.setAttribute("Method", "urn:oasis:names:tc:SAML:2.0:cm:bearer");
    Element confirmationData = element(document, confirmation, "SubjectConfirmationData", null);
    confirmationData.setAttribute("Recipient", recipient);
    confirmationData.setAttribute("NotOnOrAfter", expiry);
    Element conditions = element(document, assertion, "Conditions", null);
    conditions.setAttribute("NotBefore", now.toString());
    conditions.setAttribute("NotOnOrAfter", expiry);
    element(document, element(document, conditions, "AudienceRestriction", null), "Audience", audience);
    Element authnStatement = element(document, assertion, "AuthnStatement", null);
    authnStatement.setAttribute("AuthnInstant", now.toString());
    element(document, element(document, authnStatement, "AuthnContext", null), "AuthnContextClassRef",
            "urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified");

    // An enveloped signature over the whole assertion, placed right after the Issuer.
    XMLSignatureFactory signatures = XMLSignatureFactory.getInstance("DOM");
    // The enveloped transform drops the Signature element from what is digested. Exclusive
    // canonicalization then fixes the bytes that SHA-256 hashes.
    Reference reference = signatures.newReference("#" + id, signatures.newDigestMethod(DigestMethod.SHA256, null),
        Arrays.asList(signatures.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                                signatures.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)),
        null, null);
    SignedInfo signedInfo = signatures.newSignedInfo(
        signatures.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
        signatures.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null),
        Collections.singletonList(reference));
    KeyInfoFactory keyInfos = signatures.getKeyInfoFactory();
    X509Certificate certificate = (X509Certificate) key.getCertificate();
    // The certificate goes into KeyInfo. The sign context makes assertion the parent and subject
    // the next sibling, so the Signature is inserted just before Subject.
    signatures.newXMLSignature(signedInfo, keyInfos.newKeyInfo(Collections.singletonList(
        keyInfos.newX509Data(Collections.singletonList(certificate)))))
        .sign(new DOMSignContext(key.getPrivateKey(), assertion, subject));

    ByteArrayOutputStream xml = new ByteArrayOutputStream();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
    // Unlike the JWT segments, this encoding keeps '=' padding.
    return Base64.getUrlEncoder().encodeToString(xml.toByteArray());
  }

  /**
   * Creates a saml-prefixed element in the SAML namespace and sets its text only when that text is
   * not null. It appends the element to the parent and returns it so callers can nest children.
   */
  private static Element element(Document document, org.w3c.dom.Node parent, String name, String text) {
    Element element = document.createElementNS(SAML, "saml:" + name);
    if (text != null) {
      element.setTextContent(text);
    }
    parent.appendChild(element);
    return element;
  }

  /**
   * The first private key of the keystore, unlocked with the store's password.
   */
  private static KeyStore.PrivateKeyEntry loadKeyEntry(InputStream keyStore, char[] storePassword) throws Exception {
    KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
    // The same password unlocks the store and, below, the key entry, so both must share it.
    store.load(keyStore, storePassword);
    for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
      String alias = aliases.nextElement();
      // Aliases are checked in the store's enumeration order and certificate-only entries are
      // skipped; the first key entry wins.
      if (store.isKeyEntry(alias)) {
        return (KeyStore.PrivateKeyEntry) store.getEntry(alias, new KeyStore.PasswordProtection(storePassword));
      }
    }
    throw new SalesforceException("No private key in the keystore");
  }
}
