/*
 * Leaf node of a parsed formula: keeps an argument's raw text, trims it and strips one matching
 * outer pair of quotes. Evaluating gives either that stripped name or whatever the evaluator
 * resolves for it.
 */
package com.ralderel.common.expr;

class Argument implements Expression {

  /** 所属解析器 */
  final FormulaEvaluator evaluator;

  /** 父对象 */
  private Expression parent;

  /** 去除首尾空格及引号后的文本 */
  protected String  name;

  /** 原始文本 */
  protected String  rawText;

  public Argument(FormulaEvaluator evaluator, Expression parent, String text) {
    this.evaluator = evaluator;
    this.parent = parent;
    this.name = text.trim();
    this.rawText = text;
    // Quotes are stripped only if the same kind opens and closes the trimmed text, so 'abc'
    // becomes abc while 'abc" is kept as it is.
    if (((this.name.startsWith("'")) && (this.name.endsWith("'"))) || 
      ((this.name.startsWith("\"")) && (this.name.endsWith("\"")))) {
      this.name = this.name.substring(1, this.name.length() - 1);
    }
    // Constructing with a parent is enough to join that parent's argument list; parse relies on
    // this and never adds arguments itself.
    if (parent != null)
      parent.addChild(this);
  }

  public Object evaluate(boolean literal) {
    return (literal ? this.name : this.evaluator.resolveVariable(this.name));
  }

  public String getText() {
    return this.rawText;
  }

  public void addChild(Expression newChild) {
  }

  public final Expression getParent() {
    return this.parent;
  }
}
