/*
 * An alert that sends an email through a server request and reports a failed send in an error
 * dialog. It is saved and restored as a PersistentObject XML element holding its name,
 * description, recipients, subject and message.
 */
package unnamed;

import javax.swing.JOptionPane;

import org.w3c.dom.Node;
import org.xml.sax.Attributes;

public class EmailAlert extends Alert
{
    String _to;
    String _cc;
    String _subj;
    String _msg;
    String _content;
    public EmailAlert()
    {
    }
    /**
     * Semicolons in the recipient lists become commas, so "a;b" is stored as "a,b".
     */
    public EmailAlert(String name, String desc, String to, String cc, String subject, String message)
    {
        _name = name;
        _desc = desc;
        _to = to.replace(';', ',');
        _cc = cc.replace(';', ',');
        _subj = subject;
        _msg = message;
        _content = null;
    }
    /**
     * The content is the alert text, a newline and the stored message. It is kept in a field so
     * the reply listener can show it, and synchronized keeps two calls from overwriting it before
     * their replies are handled.
     */
    public synchronized void fireAlert(String alertMessage)
    {
        _content = (new StringBuffer()).append(alertMessage).append("\n").append(_msg).toString();
        XMLTagParser xmltagparser = new XMLTagParser();
        xmltagparser.setTagListener(new XMLTagListener() {

            public void processTag(String tagName, Attributes attributes)
            {
                if(tagName.equals("SendMailReply"))
                {
                    int returnCode = Integer.parseInt(attributes.getValue("ReturnCode"));
                    if(returnCode != AstError.AST_OK)
                        JOptionPane.showMessageDialog(Env._parentFrame, (new StringBuffer()).append("Failed to send following email alert\n").append(_content).toString(), "Alert", JOptionPane.ERROR_MESSAGE);
                }
            }

        });
        xmltagparser.readDocument(UrlFactory.emailAlertURL(_to, _cc, _subj, _content));
    }

    public String serialize()
    {
        // Every value is XML-encoded, and the Class attribute records the runtime class name.
        return (new StringBuffer()).append("<PersistentObject Class=\"").append(getClass().getName()).append("\" Name=\"").append(XMLTagParser.XMLencode(_name)).append("\" Desc=\"").append(XMLTagParser.XMLencode(_desc)).append("\" To=\"").append(XMLTagParser.XMLencode(_to)).append("\" Cc=\"").append(XMLTagParser.XMLencode(_cc)).append("\" Subj=\"").append(XMLTagParser.XMLencode(_subj)).append("\" Msg=\"").append(XMLTagParser.XMLencode(_msg)).append("\"/>").toString();
    }

    /**
     * All six attributes must be present. The values are taken as stored, with no
     * semicolon-to-comma conversion, and the version argument is not read.
     */
    public Object deserialize(Node node, String version)
        throws Exception
    {
        _name = node.getAttributes().getNamedItem("Name").getNodeValue();
        _desc = node.getAttributes().getNamedItem("Desc").getNodeValue();
        _to = node.getAttributes().getNamedItem("To").getNodeValue();
        _cc = node.getAttributes().getNamedItem("Cc").getNodeValue();
        _subj = node.getAttributes().getNamedItem("Subj").getNodeValue();
        _msg = node.getAttributes().getNamedItem("Msg").getNodeValue();
        return this;
    }
}
