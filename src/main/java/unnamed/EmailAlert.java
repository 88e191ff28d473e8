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
    public EmailAlert(String s, String s1, String s2, String s3, String s4, String s5)
    {
        _name = s;
        _desc = s1;
        _to = s2.replace(';', ',');
        _cc = s3.replace(';', ',');
        _subj = s4;
        _msg = s5;
        _content = null;
    }
    public void fireAlert(String s)
    {
        _content = (new StringBuffer()).append(s).append("\n").append(_msg).toString();
        XMLTagParser xmltagparser = new XMLTagParser();
        xmltagparser.setTagListener(new XMLTagListener() {

            public void processTag(String s1, Attributes attributes)
            {
                if(s1.equals("SendMailReply"))
                {
                    int i = Integer.parseInt(attributes.getValue("ReturnCode"));
                    if(i != AstError.AST_OK)
                        JOptionPane.showMessageDialog(Env._parentFrame, (new StringBuffer()).append("Failed to send following email alert\n").append(_content).toString(), "Alert", 0);
                }
            }

        });
        xmltagparser.readDocument(UrlFactory.emailAlertURL(_to, _cc, _subj, _content));
    }

    public String serialize()
    {
        return (new StringBuffer()).append("<PersistentObject Class=\"").append(getClass().getName()).append("\" Name=\"").append(XMLTagParser.XMLencode(_name)).append("\" Desc=\"").append(XMLTagParser.XMLencode(_desc)).append("\" To=\"").append(XMLTagParser.XMLencode(_to)).append("\" Cc=\"").append(XMLTagParser.XMLencode(_cc)).append("\" Subj=\"").append(XMLTagParser.XMLencode(_subj)).append("\" Msg=\"").append(XMLTagParser.XMLencode(_msg)).append("\"/>").toString();
    }

    public Object deserialize(Node node, String s)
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
